/*
 * The product category codes the home page filters on, from the app's UI config
 * "home_data_filter" (a JSON array of codes); none when the config is absent.
 */
package com.tuya.smart.homepage.utils

import com.tuya.smart.loader.UiConfigLoader

const val HOME_DATA_FILTER_CONFIG = "home_data_filter"

fun homeDataFilterCodes(): List<String> =
    UiConfigLoader.getConfig(HOME_DATA_FILTER_CONFIG, Array<String>::class.java)?.toList() ?: emptyList()
