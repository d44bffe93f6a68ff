// Stand-in for the DuerOS account library's OAuth answer (the sign-in library isn't served): access and refresh token, the access token's lifetime in seconds.
package com.baidu.dueros.libaccount.bean;

import com.google.gson.annotations.SerializedName;

public class OauthResponse {
    @SerializedName("access_token")
    public String accessToken;
    @SerializedName("refresh_token")
    public String refreshToken;
    @SerializedName("expires_in")
    public int expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }
}
