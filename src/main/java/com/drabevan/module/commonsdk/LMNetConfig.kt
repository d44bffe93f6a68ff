/*
 * Collects string key-value pairs for LMOpenSDK.init. The companion keys name the hosts, language,
 * area, product identity, user credentials and a debug flag.
 */
package com.drabevan.module.commonsdk

class LMNetConfig {

    val headers = mutableMapOf<String, String>()

    companion object {
        const val IMAGE_HOST = "K_IMAGE_HOST"
        const val INTERFACE_HOST = "K_INTERFACE_HOST"
        const val H5_HOST = "K_H5_HOST"

        const val LANGUAGE = "K_LANGUAGE"
        const val AREA = "K_AREA"

        const val PRODUCT_ID = "K_PRODUCT_ID"
        const val PRODUCT_KEY = "K_PRODUCT_KEY"

        const val LUMI_USER_TOKEN = "K_LUMI_USER_TOKEN"
        const val LUMI_USER_ID = "K_LUMI_USER_ID"

        const val IS_DEBUG = "K_IS_DEBUG"
    }

    /**
     * Overwrites any earlier value for the same key and returns this, so calls can be chained.
     */
    fun addHeader(key: String, value: String): LMNetConfig {
        headers[key] = value
        return this
    }
}
