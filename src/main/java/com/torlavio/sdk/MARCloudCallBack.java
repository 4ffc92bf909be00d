/*
 * Receives the outcome of one cloud archive request as a single UGameArchive.
 */
package com.torlavio.sdk;

import com.torlavio.sdk.verify.UGameArchive;

/**
 * 云存档回调
 */
public interface MARCloudCallBack {
    void onCloudResult(UGameArchive archive);
}
