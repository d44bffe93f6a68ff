package com.valmevio.smartlife.wear.videocall

/**
 * 用户信息
 */
data class UserInfoBean(
        val avatar: String,
        val nickname: String,
        val phone: String,
        val userId: String,
        val username: String,
        val ccdtHost: String,
        val token: String
)
