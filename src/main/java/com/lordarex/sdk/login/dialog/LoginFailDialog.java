/*
 * SMS code login dialog, prefilled with the phone number passed in. The code button posts
 * {"phone"} to smsCode and only shows a toast with the result; the login button sends {"phone",
 * "code"} to smsLogin through LoginRequest.request, which dismisses this dialog on success. Both
 * buttons build the phone part through phoneBody, so they check it the same way.
 */
package com.lordarex.sdk.login.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordarex.sdk.login.BaseDialog;
import com.lordarex.sdk.login.request.LoginRequest;
import com.lordarex.sdk.utils.ToastUtils;
import com.lordarex.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信验证码登录（一键登录失败时也走这里）
 */
public class LoginFailDialog extends BaseDialog {

    /**
     * Initial text for the phone field; the user may edit it, and requests read the field, not
     * this value.
     */
    private final String phone;
    /**
     * Kept as a field because phoneBody reads it from both click listeners.
     */
    private EditText phoneEdit;

    public LoginFailDialog(Activity activity, String phone) {
        super(activity, Utils.getIdentifier("x_dialog_with_alpha", "style"));
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("v_sms_login_view", "layout"));
        phoneEdit = findViewById(Utils.getIdentifier("edtPhone", "id"));
        final EditText codeEdit = findViewById(Utils.getIdentifier("edtCode", "id"));
        Button codeButton = findViewById(Utils.getIdentifier("btnGetCode", "id"));
        Button loginButton = findViewById(Utils.getIdentifier("btnLogin", "id"));
        Utils.setSDKBg(findViewById(Utils.getIdentifier("layAll", "id")));
        Utils.setSDKTextColor(findViewById(Utils.getIdentifier("txtTitle", "id")));
        Utils.setSDKBtnBg(codeButton);
        Utils.setSDKBtnBg(loginButton);
        // A null phone leaves the field empty.
        phoneEdit.setText(phone);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String body = phoneBody();
                if (body == null) {
                    return;
                }
                // Success data is ignored; a server message or LoginRequest's network message is
                // shown as a toast.
                LoginRequest.getInstance().post("smsCode", body, new LoginRequest.Callback() {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtils.showLong("验证码已发送");
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtils.showLong(msg);
                    }
                });
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String body = phoneBody();
                String code = codeEdit.getText().toString().trim();
                // The phone check comes first, so with both fields blank the user sees the phone
                // prompt, not the code prompt.
                if (body == null) {
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showLong("请输入验证码");
                    return;
                }
                try {
                    // Adds code to the phone JSON, giving a body such as {"phone": ..., "code":
                    // "1234"}.
                    LoginRequest.getInstance().request(new JSONObject(body).put("code", code).toString(), "smsLogin", LoginFailDialog.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 手机号请求体，没填时提示并返回 null
     */
    private String phoneBody() {
        // Trimmed so a number typed with surrounding spaces is still accepted and sent without
        // them.
        String phoneNumber = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.showLong("请输入手机号");
            return null;
        }
        try {
            return new JSONObject().put("phone", phoneNumber).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
