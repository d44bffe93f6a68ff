/*
 * Declares the address-search presenter contract: the message codes its model posts back with
 * results, and the operations a screen calls to manage history records, run a keyword search, page
 * through results and fetch a chosen address's details.
 */
package com.tuya.smart.map.mvp.presenter

import com.tuya.smart.map.bean.TuyaSearchAddressResult

interface IMapSearchAddressPresenter {

    companion object {
        /**
         * 获取历史记录返回码
         */
        const val MSG_WHAT_HISTORY_RECORDS_GET = 0x1

        /**
         * 清空历史记录返回码
         */
        const val MSG_WHAT_HISTORY_RECORDS_CLEARED = 0x2

        /**
         * 新增历史记录返回码
         */
        const val MSG_WHAT_HISTORY_RECORDS_ADDED = 0x3

        /**
         * 搜索返回码
         */
        const val MSG_WHAT_SEARCH_RESULT = 0x4

        /**
         * 获取选择的地址信息返回码
         */
        const val MSG_WHAT_GET_SELECTED_PLACE_DETAIL_SUCCESS = 0x5

        /**
         * Posted when fetching a chosen address's details fails; it pairs with the success code
         * above.
         */
        const val MSG_WHAT_GET_SELECTED_PLACE_DETAIL_FAILURE = 0x6

    }

    fun clearHistoryRecords()

    fun addHistoryRecord(result: TuyaSearchAddressResult)

    fun getHistoryRecords(isRefresh: Boolean)

    fun getSelectedAddressDetail(address: TuyaSearchAddressResult)

    fun search(keyword: String, city: String?)

    fun loadMoreSearchResults()
}
