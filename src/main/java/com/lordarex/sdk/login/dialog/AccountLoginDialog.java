/*
 * Dialog that collects an account and password and sends them as {"account", "password"} JSON to
 * the normalLogin endpoint through LoginRequest.request. Passing the dialog itself as the target
 * makes LoginRequest dismiss it after a successful login; on failure it stays open and shows a
 * toast.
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
 * 账号密码登录
 */
public class AccountLoginDialog extends BaseDialog {

    public AccountLoginDialog(Activity activity) {
        // The theme id is looked up by name, so EPSDK.init must have set the activity first.
        super(activity, Utils.getIdentifier("x_dialog_with_alpha", "style"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("v_account_login_view", "layout"));
        final EditText accountEdit = findViewById(Utils.getIdentifier("edtAccount", "id"));
        final EditText passwordEdit = findViewById(Utils.getIdentifier("edtPassword", "id"));
        Button loginButton = findViewById(Utils.getIdentifier("btnLogin", "id"));
        // Background, title and button colours come from GameConfig, which the config response
        // filled in.
        Utils.setSDKBg(findViewById(Utils.getIdentifier("layAll", "id")));
        Utils.setSDKTextColor(findViewById(Utils.getIdentifier("txtTitle", "id")));
        Utils.setSDKBtnBg(loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed; the password is sent exactly as typed, spaces
                // included.
                String account = accountEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                // A blank field shows a toast and sends nothing.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.showLong("请输入账号和密码");
                    return;
                }
                try {
                    JSONObject body = new JSONObject();
                    body.put("account", account);
                    body.put("password", password);
                    LoginRequest.getInstance().request(body.toString(), "normalLogin", AccountLoginDialog.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
