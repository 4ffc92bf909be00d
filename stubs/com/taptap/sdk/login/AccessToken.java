// Stand-in for the TapTap SDK, which is not served here.
package com.taptap.sdk.login;

public class AccessToken {

    private final String kid;
    private final String macKey;

    public AccessToken(String kid, String macKey) {
        this.kid = kid;
        this.macKey = macKey;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getKid() {
        return kid;
    }
}
