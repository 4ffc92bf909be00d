/*
 * Read-only view over the loaded settings Properties, with string and integer lookups.
 */
package com.torlavio.sdk;

import java.util.Properties;

/**
 * SDK 配置参数
 */
public class SDKParams {

    private final Properties props;

    public SDKParams(Properties props) {
        this.props = props;
    }

    public String getString(String key) {
        return props.getProperty(key);
    }

    /**
     * 没有配置时返回0
     */
    public int getInt(String key) {
        String value = props.getProperty(key);
        // Missing or blank gives 0 and spaces are trimmed, so " 18 " reads as 18; non-numeric text
        // throws NumberFormatException.
        return value == null || value.trim().isEmpty() ? 0 : Integer.parseInt(value.trim());
    }
}
