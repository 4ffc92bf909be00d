/*
 * Returns a per-install id: the first call stores a random UUID without hyphens, 32 hex
 * characters, and later calls read the stored value back.
 */
package com.lordarex.sdk.device;

import com.lordarex.sdk.utils.AppSharePref;
import com.lordarex.sdk.utils.Utils;

import java.util.UUID;

public class DeviceId {

    private static final String KEY = "ep_device_id";

    /**
     * 安装后生成一次并保存
     */
    public static synchronized String getDeviceId() {
        String id = (String) AppSharePref.get(Utils.getContext(), KEY, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            AppSharePref.put(Utils.getContext(), KEY, id);
        }
        return id;
    }
}
