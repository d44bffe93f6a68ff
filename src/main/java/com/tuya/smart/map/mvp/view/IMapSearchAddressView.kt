/*
 * The address search screen as its presenter drives it: lists of history records and search hits,
 * each with whether more pages remain, and the chosen address's details or their failure.
 */
package com.tuya.smart.map.mvp.view

import com.tuya.smart.map.bean.TuyaSearchAddressResult

interface IMapSearchAddressView {
    fun onSelectAddress(result: TuyaSearchAddressResult)

    fun showSelectAddressFailure()

    fun updateHistoryRecordsData(data: List<TuyaSearchAddressResult>, hasMore: Boolean)

    fun updateSearchResultsData(data: List<TuyaSearchAddressResult>, hasMore: Boolean)
}
