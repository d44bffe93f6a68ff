/*
 * Keeps a most-recent-first history of chosen search results as one JSON string in a
 * TYSecuritySharePreference. Every add, clear and read runs on the ThreadEnv io executor. Each
 * then reports through resultSuccess with a code: 1 for read, 2 for clear and 3 for add, which
 * also passes the updated list.
 */
package com.tuya.smart.map.mvp.model

import android.content.Context
import com.alibaba.fastjson.JSON
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.common.utils.SafeHandler
import com.tuya.smart.android.mvp.model.BaseModel
import com.tuya.smart.android.sec.storage.TYSecuritySharePreference
import com.tuya.smart.asynclib.schedulers.ThreadEnv
import com.tuya.smart.map.bean.TuyaSearchAddressResult

abstract class BaseMapSearchAddressModel(ctx: Context, handler: SafeHandler) : BaseModel(ctx, handler),
    IMapSearchAddressModel {

    companion object {
        const val TAG = "BaseMapSearchAddressModel"

        const val HISTORY_SP_NAME = "map_search_address_history"
        const val HISTORY_SP_KEY = "records"
    }

    private val sp: TYSecuritySharePreference by lazy { createSharePreference(ctx) }

    /**
     * 解析搜索记录
     */
    private fun parseHistoryRecords(): MutableList<TuyaSearchAddressResult> {
        val list = mutableListOf<TuyaSearchAddressResult>()
        val value = sp.getStringValue(HISTORY_SP_KEY, "")
        // A missing, empty or unparsable value gives an empty list; parse errors are only logged.
        try {
            JSON.parseArray(value, TuyaSearchAddressResult::class.java)?.also {
                list.addAll(it)
            }
        } catch (exp: Throwable) {
            L.d(TAG, "在解析搜索记录时，json 字符串反序列化为数组时发生异常：" + exp.localizedMessage, exp)
        }
        return list
    }

    override fun addHistoryRecord(result: TuyaSearchAddressResult) {
        ThreadEnv.io().execute {
            parseHistoryRecords().apply {
                // Drops earlier entries with the same name, address and coordinates, ignoring
                // poiID, then puts the new one first. Picking an address again moves it to the top
                // instead of duplicating it.
                removeAll { it.name == result.name && it.address == result.address && it.latitude == result.latitude && it.longitude == result.longitude }
                add(0, result)
            }.also {
                sp.putStringValue(HISTORY_SP_KEY, JSON.toJSONString(it))
                resultSuccess(3, it)
            }
        }
    }

    override fun clearHistoryRecords() {
        ThreadEnv.io().execute {
            // Clears the whole preference file, not just the records key.
            sp.clear()
            resultSuccess(2, null)
        }
    }

    override fun getHistoryRecords() {
        ThreadEnv.io().execute {
            resultSuccess(1, parseHistoryRecords())
        }
    }

}
