/*
 * Stores the user session and app settings as string and boolean preferences through the
 * AppPreferences base, with a getter and setter pair for each key. Each getter passes a fixed
 * default, usually empty or false, for when nothing is stored. Removal bypasses the base class and
 * writes straight to a private SharedPreferences file whose name and keys are MD5 hashes.
 */
package com.valmevio.smartlife.base

import android.content.Context

import com.yh.superhelperx.app.AppApplication
import com.yh.superhelperx.app.AppPreferences
import com.yh.superhelperx.util.UtilMD5

class BasePreferences : AppPreferences("SZSmartHome") {

    /**
     * Opened only for removals; the file name and each removed key are both the MD5 of the plain
     * text in UTF-8.
     */
    private val sharedPreferences = AppApplication.INSTANCE.getSharedPreferences(UtilMD5.getMD5("SZSmartHome","UTF-8"), Context.MODE_PRIVATE)
    private val editor = sharedPreferences.edit()

    fun putValue(key: String, value: String = "") {
        putString(key, value)
    }

    fun getValue(key: String): String {
        return getString(key, "")
    }

    fun removeKey(key: String) {
        // commit writes synchronously, so the key is gone before this returns.
        editor.remove(UtilMD5.getMD5(key,"UTF-8")).commit()
    }

    fun removeKeys(keyList: List<String>) {
        keyList.forEach {
            removeKey(it)
        }
    }

    /**
     * Keeps a comma-joined list under TrackDate and appends only when the key text is not already
     * found in it: with a,b stored, adding c gives a,b,c, while adding b changes nothing.
     */
    fun addTrackDate(key: String) {
        val timeValue: String = getTrackDate()
        if (!timeValue.contains(key,)) {
            putString("TrackDate", if (timeValue.isNotEmpty()) "$timeValue,$key" else key)
        }
    }

    fun getTrackDate(value: String = ""): String {
        return getString("TrackDate", value)
    }

    fun setJcAccount(value: String) {
        putString("JCAccount", value)
    }

    fun getJcAccount(): String {
        return getString("JCAccount", "")
    }

    fun setUserId(value: String) {
        putString("UserId", value)
    }

    fun getUserId(): String {
        return getString("UserId", "")
    }

    fun setUserNickName(value: String) {
        putString("UserNickName", value)
    }

    fun getUserNickName(): String {
        return getString("UserNickName", "")
    }

    fun setUserAvatar(value: String) {
        putString("UserAvatar", value)
    }

    fun getUserAvatar(): String {
        return getString("UserAvatar", "")
    }

    fun setBaseHttpServer(value: String) {
        putString("BaseHttpServer", value)
    }

    fun getBaseHttpServer(): String {
        // Falls back to a fixed built-in server address when none has been saved.
        return getString("BaseHttpServer", "https://smarthome.example:9090")
    }

    fun setLoginAccount(value: String) {
        putString("LoginAccount", value)
    }

    fun getLoginAccount(): String {
        return getString("LoginAccount", "")
    }

    fun setAppDarkTheme(value: Boolean) {
        putBoolean("AppDarkTheme", value)
    }

    fun getAppDarkTheme(): Boolean {
        return getBoolean("AppDarkTheme", false)
    }

    fun setUserToken(value: String) {
        putString("UserToken", value)
    }

    fun getUserToken(): String{
        return getString("UserToken", "")
    }

    fun setUserPhone(value: String) {
        putString("UserPhone", value)
    }

    fun isGrayMode(): Boolean {
        return getBoolean("GrayMode", false)
    }
}
