/*
 * Non-cancelable dialog that closes itself and reshows the given login dialog on either button;
 * only the agree button then runs the callback, so the next login step starts with the login
 * dialog already visible again.
 */
package com.lordarex.sdk.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordarex.sdk.login.BaseDialog;
import com.lordarex.sdk.utils.Utils;

/**
 * 用户协议确认：同意或不同意后都回到登录框，同意再继续登录
 */
public class AgreementDialog extends BaseDialog {

    /**
     * Not owned here: this dialog only calls show on it and never dismisses it.
     */
    private final Dialog loginDialog;
    private final AgreementCallback callback;

    public interface AgreementCallback {
        void onAgree();
    }

    public AgreementDialog(Activity activity, Dialog loginDialog, AgreementCallback callback) {
        super(activity, Utils.getIdentifier("x_dialog_with_alpha", "style"));
        this.loginDialog = loginDialog;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("v_agreement_dialog", "layout"));
        // Back and outside taps can't close it, so one of the two buttons always ends it.
        setCancelable(false);
        Button agreeButton = findViewById(Utils.getIdentifier("btnAgree", "id"));
        Button refuseButton = findViewById(Utils.getIdentifier("btnRefuse", "id"));
        Utils.setSDKBg(findViewById(Utils.getIdentifier("layAll", "id")));
        Utils.setSDKTextColor(findViewById(Utils.getIdentifier("txtTitle", "id")));
        Utils.setSDKTextColor(findViewById(Utils.getIdentifier("txtContent", "id")));
        Utils.setSDKBtnBg(agreeButton);
        Utils.setSDKBtnBg(refuseButton);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                loginDialog.show();
                // Called after the login dialog is shown, so whatever the callback opens appears
                // above it.
                callback.onAgree();
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Refusing returns to the login dialog without calling the callback.
                loginDialog.show();
            }
        });
    }
}
