// Stand-in for the JiGuang verification SDK, which is not served here.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {

    void onResult(int code, T content);
}
