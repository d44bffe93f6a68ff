/*
 * The address search model a map service supplies: history kept by BaseMapSearchAddressModel,
 * keyword search and place details by the map's own search, all answered through the presenter's
 * handler with the IMapSearchAddressPresenter message codes.
 */
package com.tuya.smart.map.mvp.model

import android.content.Context

import com.tuya.smart.android.sec.storage.TYSecuritySharePreference
import com.tuya.smart.map.bean.TuyaSearchAddressResult

interface IMapSearchAddressModel {
    fun addHistoryRecord(result: TuyaSearchAddressResult)

    fun clearHistoryRecords()

    fun getHistoryRecords()

    fun getPlaceDetail(address: TuyaSearchAddressResult)

    fun search(keyword: String, city: String?)

    fun onDestroy()

    /**
     * The store of the search history.
     */
    fun createSharePreference(context: Context): TYSecuritySharePreference =
        TYSecuritySharePreference(context, BaseMapSearchAddressModel.HISTORY_SP_NAME)
}
