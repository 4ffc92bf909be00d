package com.torlavio.sdk.verify;

/**
 * 登录认证结果
 */
public class UToken {
}
