/*
 * Reads an update response with opt getters, so missing keys become 0, false or an empty string;
 * EPSDK compares versionCode with the installed version code to decide whether UpdateDialog
 * appears.
 */
package com.lordarex.sdk.model;

import org.json.JSONObject;

public class UpdateInfo {
    private final int versionCode;
    private final boolean forceUpdate;
    private final String updateContent;
    private final String downloadUrl;

    public UpdateInfo(JSONObject obj) {
        versionCode = obj.optInt("versionCode");
        forceUpdate = obj.optBoolean("forceUpdate");
        updateContent = obj.optString("updateContent");
        downloadUrl = obj.optString("downloadUrl");
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
