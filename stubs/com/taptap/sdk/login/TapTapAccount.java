// Stand-in for the TapTap SDK, which is not served here.
package com.taptap.sdk.login;

public class TapTapAccount {

    private final AccessToken accessToken;
    private final String unionId;
    private final String openId;
    private final String name;
    private final String avatar;

    public TapTapAccount(AccessToken accessToken, String unionId, String openId, String name, String avatar) {
        this.accessToken = accessToken;
        this.unionId = unionId;
        this.openId = openId;
        this.name = name;
        this.avatar = avatar;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        return "TapTapAccount{unionId=" + unionId + ", openId=" + openId + ", name=" + name + ", avatar=" + avatar + "}";
    }
}
