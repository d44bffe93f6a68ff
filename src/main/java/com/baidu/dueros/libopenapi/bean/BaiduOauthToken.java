/*
 * A Baidu OAuth token of a third-party service bound to the account.
 */
package com.baidu.dueros.libopenapi.bean;

import com.google.gson.annotations.SerializedName;

public class BaiduOauthToken {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("expires_in")
    public long expiresIn;

    public String getAccessToken() { return accessToken; }
    public String getRefreshToken() { return refreshToken; }
    public long getExpiresIn() { return expiresIn; }
}
