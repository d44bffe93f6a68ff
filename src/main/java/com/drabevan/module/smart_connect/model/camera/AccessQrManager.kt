/*
 * Turns a Wi-Fi access configuration into a camera access code and hands it to a listener. Callers
 * fill a QrAccessBuilder with mode, access info and listener, then create() wraps that same
 * builder in a manager. The manager reads the builder's fields only when onFinish runs, so later
 * changes to the builder still take effect. onFinish checks the access info, then the password,
 * then the mode, and stops at the first failure with an error code. Otherwise it picks the SDK
 * generator by mode and passes a non-blank code to onSuccess. onDestroy clears the listener so
 * later results are dropped.
 */
package com.drabevan.module.smart_connect.model.camera

import android.content.Context
import com.drabevan.api.smart_connect.AccessConfigBean
import com.drabevan.api.smart_connect.IAccessCallBack
import com.drabevan.api.smart_connect.IDeviceAccessListener
import com.drabevan.lumidevsdk.LumiDevSDK

class AccessQrManager private constructor(val builder: QrAccessBuilder) : IAccessCallBack {
    override fun onFinish() {
        // Each failed check reports once and returns, so one onFinish call gives at most one
        // outcome, and none when the listener is null.
        if (builder.accessInfo == null) {
            builder.listener?.onError(10003, "access info is null")
            return
        }
        val accessInfo = builder.accessInfo
        // A password that is null, empty or only whitespace fails here.
        if (accessInfo?.password.isNullOrBlank()) {
            builder.listener?.onError(10003, "wifi password is null")
            return
        }
        val accessMode = builder.accessMode
        if (accessMode == null || !CameraAccessMode.values().contains(accessMode)) {
            builder.listener?.onError(10005, " access mode is not support")
            return
        }

        builder.accessInfo?.let { accessInfo ->
            val accessCode = when (accessMode) {
                CameraAccessMode.ACCESS_MODE_CAMERA_B ->
                    LumiDevSDK.generateCodeByNew(
                        accessInfo.ssid,
                        accessInfo.password ?: "",
                        accessInfo.bindKey,
                        accessInfo.fastLinkUrl)
                else -> LumiDevSDK.generateCode(
                    accessInfo.ssid,
                    accessInfo.password ?: "",
                    accessInfo.bindKey,
                    accessInfo.fastLinkUrl)
            }
            // A null or blank code from the SDK is reported as an error rather than passed to
            // onSuccess.
            if (accessCode.isNullOrBlank()) {
                builder.listener?.onError(10009, "qr info is null")
                return
            }
            builder.listener?.onSuccess(accessCode)
        }
    }

    class QrAccessBuilder {
        var context: Context? = null
        var accessMode: CameraAccessMode? = null
        var accessInfo: AccessConfigBean? = null
        var listener: IDeviceAccessListener? = null

        /**
         * A name that matches no mode stores null, which onFinish later rejects. For example,
         * "camera_b" gives ACCESS_MODE_CAMERA_B, while "Camera_B" gives null because the match is
         * exact.
         */
        fun withAccessModeName(accessMode: String): QrAccessBuilder {
            this.accessMode = CameraAccessMode.fromModel(accessMode)
            return this
        }

        fun withAccessMode(accessMode: CameraAccessMode): QrAccessBuilder {
            this.accessMode = accessMode
            return this
        }

        fun withAccessInfo(accessInfo: AccessConfigBean): QrAccessBuilder {
            this.accessInfo = accessInfo
            return this
        }

        fun withListener(listener: IDeviceAccessListener?): QrAccessBuilder {
            this.listener = listener
            return this
        }

        /**
         * The manager keeps a reference to this builder rather than a copy, so both share the same
         * fields.
         */
        fun create(context: Context): AccessQrManager {
            this.context = context
            return AccessQrManager(this)
        }
    }

    enum class CameraAccessMode(val model: String) {
        ACCESS_MODE_CAMERA_A("camera_a"), ACCESS_MODE_CAMERA_B("camera_b");

        companion object {
            fun isSupported(model: String): Boolean {
                return values().any { it.name == model }
            }

            /**
             * Scans the modes in declaration order and returns the first whose model string
             * matches exactly.
             */
            fun fromModel(model: String): CameraAccessMode? {
                for (m in values()) {
                    if (m.model.contentEquals(model)) {
                        return m
                    }
                }
                return null
            }
        }
    }

    /**
     * Only the listener is cleared; access info and mode stay on the shared builder.
     */
    override fun onDestroy() {
        builder.listener = null
    }
}
