/*
 * Abstract permission-result listener bound to one FragmentActivity; subclasses get results
 * through an extra overload that also passes that activity.
 */
package com.tuya.smart.homepage.trigger.api.listener

import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity

abstract class PermissionResultCallback(val target: FragmentActivity) : ActivityCompat.OnRequestPermissionsResultCallback {
    abstract fun onRequestPermissionsResult(
        activity: FragmentActivity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    )
}
