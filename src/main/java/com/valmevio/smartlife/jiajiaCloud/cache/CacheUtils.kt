/*
 * Persists this module's state in MMKV key-value stores. Flags, the session id, the user and a
 * device go to the store named by cacheName, while search history goes to a separate store named
 * "cache". Objects are kept as Gson JSON strings, with an empty string meaning none, and each
 * accessor opens its store by id and decodes on every call. saveUser also sets the login flag, so
 * isLoggedIn follows the last saved user. The router id is the only value held in memory alone.
 */
package com.valmevio.smartlife.jiajiaCloud.cache

import android.text.TextUtils
import com.valmevio.smartlife.jiajiaCloud.ZalleLiaUtils
import com.valmevio.smartlife.jiajiaCloud.bean.DeviceBean
import com.valmevio.smartlife.jiajiaCloud.bean.UserInfoBean
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV

object CacheUtils {
    private val cacheName: String = "jiajiacloud"
    /**
     * Held in memory only, so it is fetched again after a process restart, and clearCache does not
     * touch it.
     */
    private var routerId=""

    fun isFirstLaunch(): Boolean {
        val kv = MMKV.mmkvWithID(cacheName)
        // Defaults to true until setFirstLaunch writes the key.
        return kv.decodeBool("first", true)
    }

    fun setFirstLaunch(isFirstLaunch: Boolean):Boolean {
        val kv = MMKV.mmkvWithID(cacheName)
        // Returns MMKV's result for the write.
        return kv.encode("first", isFirstLaunch)

    }

    fun isLoggedIn(): Boolean {
        val kv = MMKV.mmkvWithID(cacheName)
        return kv.decodeBool("login", false)
    }

    fun setLoggedIn(isLoggedIn: Boolean) {
        val kv = MMKV.mmkvWithID(cacheName)
        kv.encode("login", isLoggedIn)

    }

    fun isTopEnabled(): Boolean {
        val kv = MMKV.mmkvWithID(cacheName)
        // Defaults to true when the key has never been saved.
        return kv.decodeBool("top", true)
    }

    fun saveTop(topEnable: Boolean):Boolean {
        val kv = MMKV.mmkvWithID(cacheName)
        return kv.encode("top", topEnable)

    }

    /**
     * Returns the router id, fetched from the SDK once and kept in memory.
     */
    fun getRouterId(): String? {
        if (TextUtils.isEmpty(routerId)) {
            // Fetched again on every call while the held value is still empty.
            routerId=ZalleLiaUtils.getInstance().getRouterId();
        }
        return routerId
    }

    fun saveSessionId(sessionId:String) {
        val kv = MMKV.mmkvWithID(cacheName)
        kv.encode("sessionId", sessionId)
    }

    /**
     * Stores the user and updates the login flag accordingly.
     */
    fun saveUser(user: UserInfoBean?) {
        val kv = MMKV.mmkvWithID(cacheName)
        if (user == null) {
            // An empty string marks no user, so getUser, getUserId and getUserName then return
            // null.
            kv.encode("user", "")
            setLoggedIn(false)
        } else {
            kv.encode("user", Gson().toJson(user))
            setLoggedIn(true)
        }
    }

    fun getUser(): UserInfoBean? {
        val kv = MMKV.mmkvWithID(cacheName)
        val user = kv.decodeString("user")
        return if (TextUtils.isEmpty(user)) null else Gson().fromJson(user, UserInfoBean::class.java)
    }

    fun getUserId(): String? {
        val kv = MMKV.mmkvWithID(cacheName)
        val userStr = kv.decodeString("user")
        // Parses the whole stored user JSON on each call to read a single field.
        return if (TextUtils.isEmpty(userStr)) null else
            Gson().fromJson(userStr, UserInfoBean::class.java).getUserId()
    }

    fun getUserName(): String? {
        val kv = MMKV.mmkvWithID(cacheName)
        val userStr = kv.decodeString("user")
        return if (TextUtils.isEmpty(userStr)) null else Gson().fromJson(userStr, UserInfoBean::class.java).getNickname()
    }

    fun saveDevice(device: DeviceBean?) {
        val kv = MMKV.mmkvWithID(cacheName)
        if (device == null) {
            // An empty string clears the device, so getDevice then returns null.
            kv.encode("device", "")
        } else {
            kv.encode("device", Gson().toJson(device))
        }
    }

    fun getDevice(): DeviceBean? {
        val kv = MMKV.mmkvWithID(cacheName)
        val device = kv.decodeString("device")
        return if (TextUtils.isEmpty(device)) null else Gson().fromJson(device, DeviceBean::class.java)
    }



    // search history lives in the separate "cache" store
    fun saveSearchHistory(searchResponseStr: String) {
        val kv = MMKV.mmkvWithID("cache")
        kv.encode("history", searchResponseStr)
    }

    fun getSearchHistoryData(): ArrayList<String> {
        val kv = MMKV.mmkvWithID("cache")
        val searchJson = kv.decodeString("history")
        return if (!TextUtils.isEmpty(searchJson)) {
            // The stored string must be a JSON array of strings; a missing or empty entry yields a
            // new empty list.
            Gson().fromJson(searchJson, object : TypeToken<ArrayList<String>>() {}.type)
        } else ArrayList<String>()

    }

    fun clearCache() {
        // Clears only the cacheName store; search history in "cache" and the in-memory router id
        // remain.
        MMKV.mmkvWithID(cacheName).clearAll()
    }

}
