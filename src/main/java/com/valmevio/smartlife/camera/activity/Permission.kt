/*
 * The camera screens' permission calls with a block: `permission(p1, p2) { ... }`,
 * `permission(arrayOf(...)) { ... }` and `permission(*ps, permissionListener = { ... })` ask through
 * the base activity's permission manager and run the block once every permission is granted.
 */
package com.valmevio.smartlife.camera.activity

import com.yh.superhelperx.activity.AppKtV4Activity
import com.yh.superhelperx.permission.PermissionsResultAction

fun AppKtV4Activity.permission(vararg permissions: String, permissionListener: () -> Unit) =
    permission(arrayOf(*permissions), permissionListener)

@JvmName("permissionArray")
fun AppKtV4Activity.permission(permissions: Array<String>, permissionListener: () -> Unit) =
    permission(permissions, object : PermissionsResultAction() {
        override fun onGranted() = permissionListener()
    })
