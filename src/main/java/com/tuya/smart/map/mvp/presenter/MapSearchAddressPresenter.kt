/*
 * Forwards the screen's search and history actions to a search model and gets the model's replies
 * back as handler messages. The model is picked lazily: Amap for domestic accounts, Google for
 * foreign accounts or when Amap is missing. Each reply replaces a full in-memory list. The view is
 * then given a growing prefix of page × 10 items plus a flag saying whether more remain. History
 * and search results each keep their own page counter and page count, and "load more" steps that
 * counter forward one page using the cached data. If no model can be found, every forwarded call
 * does nothing.
 */
package com.tuya.smart.map.mvp.presenter

import android.content.Context
import android.os.Message

import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.mvp.bean.Result
import com.tuya.smart.android.mvp.presenter.BasePresenter
import com.tuya.smart.api.service.MicroServiceManager
import com.tuya.smart.map.AbsAmapService
import com.tuya.smart.map.AbsGoogleMapService
import com.tuya.smart.map.bean.TuyaSearchAddressResult
import com.tuya.smart.map.mvp.model.IMapSearchAddressModel
import com.tuya.smart.map.mvp.view.IMapSearchAddressView
import com.tuya.smart.sdk.TuyaBaseSdk

class MapSearchAddressPresenter(private val context: Context, private val view: IMapSearchAddressView) :
    BasePresenter(context), IMapSearchAddressPresenter {

    companion object {
        private const val TAG = "MapSearchAddressPresenter"
        /**
         * Page size shared by the history list and the search-result list.
         */
        const val DEFAULT_PAGE_SIZE = 10
    }

    /****************** 历史搜索记录相关 **********************/
    // 历史记录数据当前页码，默认为 0
    private var historyRecordsCurrentPage = 0

    // 历史记录数据总有多少页
    private var historyRecordsPageNum = 0

    // 历史记录分页大小
    private val historyRecordsPageSize = DEFAULT_PAGE_SIZE

    // 历史记录数据
    private val historyRecordsData = mutableListOf<TuyaSearchAddressResult>()

    /****************** 搜索记录相关 **********************/
    // 搜索数据当前页码，默认为 0
    private var searchResultsCurrentPage = 0

    // 搜索数据页码
    private var searchResultsPageNum = 0

    // 搜索分页大小
    private val searchResultsPageSize = DEFAULT_PAGE_SIZE

    // 搜索数据
    private val searchResultsData = mutableListOf<TuyaSearchAddressResult>()

    // 搜索功能
    private val searchModel: IMapSearchAddressModel? by lazy {
        // The choice is made on the first access of searchModel, not at construction, and is then
        // fixed for the presenter's lifetime.
        if (TuyaBaseSdk.isForeignAccount()) {
            L.d(TAG, "Foreign account, get foreign search model")
            return@lazy getForeignSearchModel()
        }
        L.d(TAG, "Domestic account, get domestic search model")
        getDomesticSearchModel()
    }

    /**
     * Falls back to the Google model when no Amap service is registered, so null is returned only
     * when neither service exists.
     */
    private fun getDomesticSearchModel(): IMapSearchAddressModel? {
        var model: IMapSearchAddressModel? = null
        val amapService = MicroServiceManager.getInstance()
            .findServiceByInterface<AbsAmapService>(AbsAmapService::class.java.name)
        if (amapService == null) {
            L.d(TAG, "Amap map service no, try getting foreign search model")
            model = getForeignSearchModel()
        } else {
            L.d(TAG, "Amap map service yes")
            // The model gets this presenter's handler, so its replies come back through
            // handleMessage as the MSG_WHAT_* codes.
            model = amapService.getMapSearchAddressModel(context, mHandler)
        }
        L.d(TAG, "Domestic search model ${if (model == null) "no" else "yes"}")
        return model
    }

    /**
     * Returns null when no Google service is registered; every caller uses a safe call, so all
     * operations then become no-ops.
     */
    private fun getForeignSearchModel(): IMapSearchAddressModel? {
        var model: IMapSearchAddressModel? = null
        val googleService = MicroServiceManager.getInstance()
            .findServiceByInterface<AbsGoogleMapService>(AbsGoogleMapService::class.java.name)
        if (googleService == null) {
            L.d(TAG, "Google map service no")
        } else {
            L.d(TAG, "Google map service yes")
            model = googleService.getMapSearchAddressModel(context, mHandler)
        }
        L.d(TAG, "Foreign search model ${if (model == null) "no" else "yes"}")
        return model
    }

    /**
     * History "get" and "added" replies both carry the complete list in Result.obj, which replaces
     * the cache. "Cleared" carries nothing, so the cache is reset to empty. The casts expect
     * msg.obj to be a Result for every code except the clear and failure codes.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            IMapSearchAddressPresenter.MSG_WHAT_HISTORY_RECORDS_GET, IMapSearchAddressPresenter.MSG_WHAT_HISTORY_RECORDS_ADDED ->
                handleHistoryRecordData(((msg.obj as Result).obj as List<TuyaSearchAddressResult>?))
            IMapSearchAddressPresenter.MSG_WHAT_HISTORY_RECORDS_CLEARED -> handleHistoryRecordData(null)
            IMapSearchAddressPresenter.MSG_WHAT_SEARCH_RESULT -> handleSearchResultData(((msg.obj as Result).obj as List<TuyaSearchAddressResult>?))
            IMapSearchAddressPresenter.MSG_WHAT_GET_SELECTED_PLACE_DETAIL_SUCCESS -> view.onSelectAddress(((msg.obj as Result).obj as TuyaSearchAddressResult))
            IMapSearchAddressPresenter.MSG_WHAT_GET_SELECTED_PLACE_DETAIL_FAILURE -> view.showSelectAddressFailure()
        }

        // Every message, handled here or not, is still passed to the base class, and its answer is
        // returned.
        return super.handleMessage(msg)
    }

    /**
     * The page count is rounded up. For example, 23 records give 23 % 10 = 3, so the count is 23 /
     * 10 + 1 = 3. Exactly 20 records give 2, and an empty list gives 0.
     */
    private fun handleHistoryRecordData(data: List<TuyaSearchAddressResult>?) {
        historyRecordsData.clear()
        historyRecordsData.addAll(data ?: emptyList())
        if (historyRecordsData.size % historyRecordsPageSize == 0) {
            historyRecordsPageNum = historyRecordsData.size / historyRecordsPageSize
        } else {
            historyRecordsPageNum = (historyRecordsData.size / historyRecordsPageSize) + 1
        }
        // New data always resets the view to the first page, whatever page was shown before.
        setHistoryRecordsDataToView(1)
    }

    /**
     * Same replace-and-count steps as the history handler, applied to search results; the view
     * restarts at page 1.
     */
    private fun handleSearchResultData(data: List<TuyaSearchAddressResult>?) {
        searchResultsData.clear()
        searchResultsData.addAll(data ?: emptyList())
        if (searchResultsData.size % searchResultsPageSize == 0) {
            searchResultsPageNum = searchResultsData.size / searchResultsPageSize
        } else {
            searchResultsPageNum = (searchResultsData.size / searchResultsPageSize) + 1
        }
        setSearchResultsDataToView(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        searchModel?.onDestroy()
    }

    override fun addHistoryRecord(result: TuyaSearchAddressResult) {
        searchModel?.addHistoryRecord(result)
    }

    override fun clearHistoryRecords() {
        searchModel?.clearHistoryRecords()
    }

    /**
     * A refresh asks the model to reload, and the data arrives later via
     * MSG_WHAT_HISTORY_RECORDS_GET. Otherwise the next page is shown from the cached list with no
     * model call.
     */
    override fun getHistoryRecords(isRefresh: Boolean) {
        if (isRefresh) {
            searchModel?.getHistoryRecords()
        } else {
            setHistoryRecordsDataToView(historyRecordsCurrentPage + 1)
        }
    }

    override fun getSelectedAddressDetail(address: TuyaSearchAddressResult) {
        searchModel?.getPlaceDetail(address)
    }

    override fun search(keyword: String, city: String?) {
        /**
         * 关键字为空时，搜索结果置空，历史记录显示第一页数据；
         * 关键字不为空时，重新获取搜索结果并刷新；
         */
        if (keyword.isEmpty()) {
            // Empties the search cache, so the view gets an empty result list with the "more" flag
            // false. Then the first page of cached history is shown in its place.
            handleSearchResultData(null)
            setHistoryRecordsDataToView(1)
            return
        }
        // Results arrive asynchronously as MSG_WHAT_SEARCH_RESULT and replace the whole search
        // cache.
        searchModel?.search(keyword, city)
    }

    /**
     * Shows one more page from the cached results; nothing is fetched from the model.
     */
    override fun loadMoreSearchResults() {
        setSearchResultsDataToView(searchResultsCurrentPage + 1)
    }

    /**
     * Shows the first page × 10 items. With 23 records, page 2 gives 20 < 23, so subList(0, 20) is
     * shown with "more" true. Page 3 gives 30 >= 23, so the full list is shown with "more" false.
     * The counter only advances while page <= page count, so repeated loads past the end keep it
     * on the last page.
     */
    private fun setHistoryRecordsDataToView(page: Int) {
        if (page * historyRecordsPageSize >= historyRecordsData.size) {
            view.updateHistoryRecordsData(historyRecordsData, false)
        } else {
            view.updateHistoryRecordsData(historyRecordsData.subList(0, page * historyRecordsPageSize), true)
        }
        if (page <= historyRecordsPageNum) {
            historyRecordsCurrentPage = page
        }
    }

    /**
     * Same prefix-and-flag logic as the history version, applied to the search-result cache and
     * its counter.
     */
    private fun setSearchResultsDataToView(page: Int) {
        if (page * searchResultsPageSize >= searchResultsData.size) {
            view.updateSearchResultsData(searchResultsData, false)
        } else {
            view.updateSearchResultsData(searchResultsData.subList(0, page * searchResultsPageSize), true)
        }
        if (page <= searchResultsPageNum) {
            searchResultsCurrentPage = page
        }
    }
}
