/*
 * The common toast styles and the icon each shows.
 */
package com.tuya.smart.widget.common.toast.api

import androidx.annotation.DrawableRes

import com.tuya.smart.uicommoncomponents.R

enum class TYCommonToastStyleEnum(@DrawableRes val drawabelRes: Int) {
    SUCCESS(R.drawable.ty_common_toast_success),
    FAILURE(R.drawable.ty_common_toast_failure),
    WARNING(R.drawable.ty_common_toast_warning)
}
