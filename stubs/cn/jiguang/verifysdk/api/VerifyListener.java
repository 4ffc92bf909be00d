// Stand-in for the JiGuang verification SDK, which is not served here.
package cn.jiguang.verifysdk.api;

public interface VerifyListener {

    void onResult(int code, String token, String operator);
}
