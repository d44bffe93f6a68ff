/*
 * Carries ssid, password, fastLinkUrl and bindKey together, with its own toString format replacing
 * the data-class default.
 */
package com.drabevan.api.smart_connect

data class AccessConfigBean(var ssid: String = "", var password: String? = "", var fastLinkUrl: String = "", var bindKey: String = "") {
    override fun toString(): String {
        return "AccessConfigBean(ssid='$ssid', password=$password, fastLinkUrl='$fastLinkUrl', bindKey='$bindKey')"
    }
}
