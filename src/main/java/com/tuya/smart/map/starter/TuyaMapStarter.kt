/*
 * Collects options for the map picker screen, packs them into a Bundle and opens that screen
 * through UrlRouter under a fixed route name. To get a result back, the caller registers a
 * callback first. The callback is stored in a process-wide map under a random id, and that id
 * travels in the Bundle. The screen later hands the id and result to callbackMapResult, which
 * looks up the callback. Each entry is wrapped either to drop itself when a LifecycleOwner context
 * is destroyed or to hold the caller only weakly. The getExtra readers use the same keys and the
 * same defaults as this builder's initial field values.
 */
package com.tuya.smart.map.starter

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.tuya.smart.api.router.UrlRouter
import com.tuya.smart.map.bean.TuyaMapResult

import java.lang.ref.WeakReference
import java.util.UUID

class TuyaMapStarter(private val context: Context) {

    /**
     * Defaults are mirrored by the getExtra readers; for example, latitude and longitude stay 0.0
     * when setLocation is never called.
     */
    private var title: String = ""
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var autoLocate: Boolean = true
    private var showConfirmButton: Boolean = true
    private var showSearchForGoogleMap: Boolean = false

    fun setTitle(title: String): TuyaMapStarter {
        this.title = title
        return this
    }

    fun setLocation(latitude: Double, longitude: Double): TuyaMapStarter {
        this.latitude = latitude
        this.longitude = longitude
        return this
    }

    fun setAutoLocate(autoLocate: Boolean): TuyaMapStarter {
        this.autoLocate = autoLocate
        return this
    }

    fun showConfirmButton(show: Boolean): TuyaMapStarter {
        this.showConfirmButton = show
        return this
    }

    fun showSearchForGoogleMap(show: Boolean): TuyaMapStarter {
        this.showSearchForGoogleMap = show
        return this
    }

    /**
     * Null until setCallback runs. The bundle then carries no id, and callbackMapResult drops any
     * result.
     */
    private var callbackId: String? = null

    /**
     * Repeated calls on the same starter reuse one id. The previous wrapper is destroyed, which
     * removes its entry, and then the new callback is stored under the same key.
     */
    fun setCallback(callback: Callback): TuyaMapStarter {
        val id = callbackId ?: generateCallbackId()
        // 如果已经存在 callbackId 对应的回调，则销毁之。
        if (mapCallbacks.containsKey(id)) {
            mapCallbacks[id]?.onDestroy()
        }
        // An inner wrapper observing the owner's lifecycle is removed on ON_DESTROY. For any other
        // context, a weak reference keeps the map from holding the caller.
        mapCallbacks[id] = if (context is LifecycleOwner) {
            LifecycleAwareCallback(id, callback).also {
                context.lifecycle.addObserver(it)
            }
        } else {
            WeakRefCallback(id, callback)
        }
        callbackId = id
        return this
    }

    /**
     * Call after the setters and after setCallback, since the bundle is built from the current
     * field values at this moment.
     */
    fun start() {
        val bundle = Bundle()
        bundle.putCharSequence(EXTRA_TITLE, title)
        bundle.putBoolean(EXTRA_AUTO_LOCATE, autoLocate)
        bundle.putDouble(EXTRA_LOCATION_LATITUDE, latitude)
        bundle.putDouble(EXTRA_LOCATION_LONGITUDE, longitude)
        bundle.putBoolean(EXTRA_SHOW_CONFIRM_BUTTON, showConfirmButton)
        bundle.putBoolean(EXTRA_SHOW_SEARCH_FOR_GOOGLE_MAP, showSearchForGoogleMap)
        bundle.putString(EXTRA_CALLBACK_ID, callbackId)
        UrlRouter.execute(
            UrlRouter.makeBuilder(
                context,
                ROUTER_TARGET_TUYA_MAP_ACTIVITY,
                bundle
            )
        )
    }

    /**
     * Lets the map release an entry, whichever wrapper kind it is.
     */
    private interface DestroyableCallback : Callback {
        fun onDestroy()
    }

    /**
     * Once the weakly held delegate has been collected, the next result delivery removes this
     * entry instead of calling anything.
     */
    private class WeakRefCallback(
        private val callbackId: String,
        delegate: Callback
    ) : DestroyableCallback {

        private val weakReference = WeakReference(delegate)

        override fun onDestroy() {
            weakReference.clear()
            mapCallbacks.remove(callbackId)
        }

        override fun onLocationConfirm(result: TuyaMapResult) {
            val callback = weakReference.get()
            if (callback != null) {
                callback.onLocationConfirm(result)
            } else {
                mapCallbacks.remove(callbackId)
            }
        }
    }

    /**
     * Holds the delegate strongly until the owner's ON_DESTROY, then clears it and removes its map
     * entry.
     */
    private inner class LifecycleAwareCallback(
        private val callbackId: String,
        var delegate: Callback?
    ) : DestroyableCallback, LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public override fun onDestroy() {
            delegate = null
            mapCallbacks.remove(callbackId)
        }

        override fun onLocationConfirm(result: TuyaMapResult) {
            delegate?.onLocationConfirm(result)
        }
    }

    interface Callback {
        fun onLocationConfirm(result: TuyaMapResult)
    }

    companion object {
        private const val TAG = "TuyaMapStarter"
        const val ROUTER_TARGET_TUYA_MAP_ACTIVITY: String = "tuya_map_tool_cmp"
        internal const val EXTRA_TITLE = "title"
        internal const val EXTRA_AUTO_LOCATE = "autoLocate"
        internal const val EXTRA_LOCATION_LATITUDE = "locationLatitude"
        internal const val EXTRA_LOCATION_LONGITUDE = "locationLongitude"
        internal const val EXTRA_SHOW_CONFIRM_BUTTON = "showConfirmButton"
        internal const val EXTRA_SHOW_SEARCH_FOR_GOOGLE_MAP = "showSearchForGoogleMap"
        internal const val EXTRA_CALLBACK_ID = "callbackId"

        // 内部维护回调列表 【注意：此 Map 中的元素由注册与解注册来管理】
        private val mapCallbacks: MutableMap<String, DestroyableCallback> = HashMap()

        /**
         * A random UUID string, so separate starters never share an entry.
         */
        private fun generateCallbackId(): String {
            return UUID.randomUUID().toString()
        }

        /**
         * A null or unknown id is ignored without error. The entry stays registered, so later
         * confirmations reach the same callback again.
         */
        fun callbackMapResult(callbackId: String?, result: TuyaMapResult) {
            val id = callbackId ?: return
            val callback = mapCallbacks[id] ?: return
            callback.onLocationConfirm(result)
        }

        fun getExtraTitle(intent: Intent?): String {
            return intent?.getStringExtra(EXTRA_TITLE) ?: ""
        }

        fun getExtraAutoLocate(intent: Intent?): Boolean {
            // A missing extra or a null intent yields true, matching the builder's autoLocate
            // default.
            return intent?.getBooleanExtra(EXTRA_AUTO_LOCATE, true) ?: true
        }

        /**
         * first is latitude and second is longitude; each defaults to 0.0 when absent or when the
         * intent is null.
         */
        fun getExtraLatLng(intent: Intent?): Pair<Double, Double> {
            return Pair(
                intent?.getDoubleExtra(EXTRA_LOCATION_LATITUDE, 0.0) ?: 0.0,
                intent?.getDoubleExtra(EXTRA_LOCATION_LONGITUDE, 0.0) ?: 0.0
            )
        }

        fun getExtraShowConfirmButton(intent: Intent?): Boolean {
            return intent?.getBooleanExtra(EXTRA_SHOW_CONFIRM_BUTTON, true) ?: true
        }

        fun getExtraShowSearchForGoogleMap(intent: Intent?): Boolean {
            return intent?.getBooleanExtra(EXTRA_SHOW_SEARCH_FOR_GOOGLE_MAP, false) ?: false
        }

        /**
         * Null when the screen was started without a registered callback.
         */
        fun getExtraCallbackId(intent: Intent?): String? {
            return intent?.getStringExtra(EXTRA_CALLBACK_ID)
        }
    }
}
