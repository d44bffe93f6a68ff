/*
 * Checks whether a device or group belongs to a configured list of product category codes, which
 * is loaded once on first use. An empty code list makes every check return false. A group matches
 * when any one of its devices has a listed category.
 */
package com.tuya.smart.homepage.utils

import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean

class HomeDataFilter {
    private val codes: List<String> by lazy { homeDataFilterCodes() }

    fun inConfig(deviceBean: DeviceBean): Boolean {
        if (codes.isEmpty()) {
            return false
        }

        // A device with no product bean or no category never matches.
        val category = deviceBean.productBean?.category ?: return false
        return codes.contains(category)
    }

    fun inConfig(groupBean: GroupBean): Boolean {
        if (codes.isEmpty()) {
            return false
        }

        val devList = groupBean.deviceBeans
        if (devList.isNullOrEmpty()) {
            return false
        }

        // true as soon as any device of the group has a configured category
        groupBean.deviceBeans?.forEach { item ->
            if (codes.contains(item.productBean?.category)) {
                return true
            }
        }

        return false
    }
}
