/*
 * A login dialog whose main action is a TapTap button, with icons for WeChat, SMS, one-key,
 * account and guest login that GameConfig switches show or hide. onCreate loads the layout and
 * views by resource name, applies theme colours, and attaches a listener to every control. The
 * agreement checkbox keeps its state as a view tag of "0" or "1", and the WeChat, TapTap and guest
 * listeners read that tag before they log in. If the tag is not "1", the dialog dismisses itself
 * and shows an AgreementDialog, whose onAgree callback sets the tag and then continues the same
 * login. SMS, one-key and account clicks dismiss the dialog and hand off without checking
 * agreement.
 */
package com.lordarex.sdk.login.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.config.GameConfig;
import com.lordarex.sdk.device.DeviceId;
import com.lordarex.sdk.login.BaseDialog;
import com.lordarex.sdk.login.request.LoginRequest;
import com.lordarex.sdk.floating.ui.XWebViewActivity;
import com.lordarex.sdk.login.JiguangLogin;
import com.lordarex.sdk.login.TapTapLoginHelper;
import com.lordarex.sdk.utils.ResourceUtils;
import com.lordarex.sdk.utils.Utils;
import com.lordarex.sdk.wxapi.WeiXinUtlis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseDialog, and the WeChat, TapTap and guest requests pass this instance along, so they
 * receive this dialog even after it has been dismissed.
 */
public class TaptapLoginDialog extends BaseDialog {

    /**
     * Kept for building intents, resource ids and follow-up dialogs from inside the listeners,
     * which can run after this dialog is dismissed.
     */
    private Activity activity;

    private ImageView weixinIcon; // 微信
    private Button taptapButton; // TapTap
    private LinearLayout agreeLayout; // 同意
    private ImageView agreeCheck; // 同意多选框
    private TextView userAgreementText; // 用户协议
    private TextView privacyText; // 隐私政策
    private ImageView smsIcon; // 短信
    private ImageView oneKeyIcon; // 一键
    private ImageView accountIcon; // 账号
    private ImageView fastGameIcon; // 游客
    private RelativeLayout rootLayout; // 背景

    private TextView titleText;
    private TextView heText;
    private TextView ysInfoText;
    private TextView lineText;

    public TaptapLoginDialog(Activity activity) {
        // The style is resolved by name at runtime rather than through a generated R constant, so
        // renaming the style resource breaks this lookup.
        super(activity, Utils.getIdentifier("x_dialog_with_alpha", "style"));
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All of the findViewById calls below depend on ids in this layout; findViewById returns
        // null for an id that is absent, and the later setter calls on that view would then throw.
        setContentView(Utils.getIdentifier("v_third_taptap_loginview", "layout"));
        // Reports the login screen to EPSDK once every time this dialog is created.
        EPSDK.getInstance().onLoginShow();
        // With cancel and outside-touch both disabled, the back key and taps outside cannot close
        // the dialog; only the dismiss calls in the listeners below close it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.getWindow().setWindowAnimations(Utils.getIdentifier("v_autologin_dialog_anim", "style"));

        weixinIcon = findViewById(Utils.getIdentifier("imgWeixn", "id"));
        accountIcon = findViewById(Utils.getIdentifier("imgAccount", "id"));
        smsIcon = findViewById(Utils.getIdentifier("imgSMS", "id"));
        oneKeyIcon = findViewById(Utils.getIdentifier("imgOneKey", "id"));
        fastGameIcon = findViewById(Utils.getIdentifier("txtFastGame", "id"));
        agreeLayout = findViewById(Utils.getIdentifier("layAgree", "id"));
        agreeCheck = findViewById(Utils.getIdentifier("mAgree", "id"));
        taptapButton = findViewById(Utils.getIdentifier("x_login_taptap", "id"));
        userAgreementText = findViewById(Utils.getIdentifier("txtUserXY", "id"));
        privacyText = findViewById(Utils.getIdentifier("txtUserYS", "id"));
        rootLayout = findViewById(Utils.getIdentifier("layAll", "id"));

        titleText = findViewById(Utils.getIdentifier("txtTitleView", "id"));
        ysInfoText = findViewById(Utils.getIdentifier("ysInfo", "id"));
        heText = findViewById(Utils.getIdentifier("txtHe", "id"));
        lineText = findViewById(Utils.getIdentifier("txtLine", "id"));

        RelativeLayout brownThemeBackground = findViewById(Utils.getIdentifier("loginbrgjb", "id"));
        // Only the exact string "brown" makes the overlay visible; every other theme name hides it
        // with GONE so that it takes no space.
        if (GameConfig.getInstance().getThemeName().equals("brown")) {
            brownThemeBackground.setVisibility(View.VISIBLE);
        } else {
            brownThemeBackground.setVisibility(View.GONE);
        }

        Utils.setSDKBg(rootLayout);

        Utils.setSDKBtnBg(taptapButton);
        Utils.setSDKTextColor(titleText);
        Utils.setSDKTextColor(userAgreementText);
        Utils.setSDKTextColor(privacyText);
        Utils.setSDKTextColor(ysInfoText);
        Utils.setSDKTextColor(heText);
        Utils.setSDKTextColor(lineText);

        // Tag "0" means not agreed. Every gate below compares the tag string with "1", so any
        // value other than "1" counts as not agreed.
        this.agreeCheck.setTag("0");
        agreeCheck.setImageResource(ResourceUtils.getResourceID(this.activity, "R.mipmap.v_icon_agree_no"));
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse, so
        // the configured text colour must be in a format it accepts, such as "#RRGGBB".
        agreeCheck.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);

        // Each switch that is off hides its icon with GONE, and a view that is GONE receives no
        // clicks, so its listener below never fires. A switch that is on keeps the icon and tints
        // it with the text colour. The TapTap button has no switch here and is always shown.
        if (!GameConfig.getInstance().isWeiXinLoginSwitch()) { // 开关处理
            this.weixinIcon.setVisibility(View.GONE);
        } else {
            weixinIcon.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        }

        if (!GameConfig.getInstance().isNormalLoginSwitch()) { // 开关处理
            this.accountIcon.setVisibility(View.GONE);
        } else {
            accountIcon.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        }

        if (!GameConfig.getInstance().isSmsLoginSwitch()) { // 开关处理
            this.smsIcon.setVisibility(View.GONE);
        } else {
            smsIcon.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        }

        if (!GameConfig.getInstance().isJiGuangLoginSwitch()) { // 开关处理
            this.oneKeyIcon.setVisibility(View.GONE);
        } else {
            oneKeyIcon.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        }

        if (!GameConfig.getInstance().isFastLoginSwitch()) { // 开关处理
            this.fastGameIcon.setVisibility(View.GONE);
        } else {
            fastGameIcon.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        }

        this.weixinIcon.setOnClickListener(new View.OnClickListener() { // 微信

            @Override
            public void onClick(View v) {
                // Agreement gate: WeChat login only starts directly when the checkbox tag is "1".
                if (!TaptapLoginDialog.this.agreeCheck.getTag().toString().equals("1")) {
                    // The dialog is dismissed before the agreement dialog appears. The
                    // AgreementDialog also receives this dialog as an argument.
                    TaptapLoginDialog.this.dismiss();
                    AgreementDialog agreementDialog = new AgreementDialog(TaptapLoginDialog.this.activity, TaptapLoginDialog.this, new AgreementDialog.AgreementCallback() {
                        @Override
                        public void onAgree() {
                            // After agreement, the tag, icon and tint are set to the same checked
                            // state that the checkbox listener produces, so later clicks pass the
                            // gate directly.
                            TaptapLoginDialog.this.agreeCheck.setTag("1");
                            agreeCheck.setImageResource(ResourceUtils.getResourceID(TaptapLoginDialog.this.activity, "R.mipmap.v_icon_agree"));
                            agreeCheck.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);

                            WeiXinUtlis.getInstance().login(TaptapLoginDialog.this);
                        }
                    });
                    agreementDialog.show();
                    // The return stops the login below from running in addition to the one started
                    // from onAgree.
                    return;
                }
                WeiXinUtlis.getInstance().login(TaptapLoginDialog.this);
            }
        });

        this.smsIcon.setOnClickListener(new View.OnClickListener() { // 短信

            @Override
            public void onClick(View v) {
                // SMS opens a LoginFailDialog with an empty message and does not check agreement.
                TaptapLoginDialog.this.dismiss();
                new LoginFailDialog(activity, "").show();
            }
        });

        this.oneKeyIcon.setOnClickListener(new View.OnClickListener() { // 一键

            @Override
            public void onClick(View v) {
                TaptapLoginDialog.this.dismiss();
                // One-key login hands off to JiguangLogin with no agreement gate.
                JiguangLogin.getInstance(activity).login();
            }
        });

        this.accountIcon.setOnClickListener(new View.OnClickListener() { // 账号

            @Override
            public void onClick(View v) {
                TaptapLoginDialog.this.dismiss();
                // Account login switches to AccountLoginDialog, also without the agreement gate.
                new AccountLoginDialog(activity).show();
            }
        });

        this.taptapButton.setOnClickListener(new View.OnClickListener() { // TapTap

            @Override
            public void onClick(View v) {
                // Same gate as WeChat: an unticked box routes through AgreementDialog before the
                // TapTap login starts.
                if (!TaptapLoginDialog.this.agreeCheck.getTag().toString().equals("1")) {
                    TaptapLoginDialog.this.dismiss();
                    AgreementDialog agreementDialog = new AgreementDialog(TaptapLoginDialog.this.activity, TaptapLoginDialog.this,
                            new AgreementDialog.AgreementCallback() {
                                @Override
                                public void onAgree() {
                                    TaptapLoginDialog.this.agreeCheck.setTag("1");
                                    agreeCheck.setImageResource(ResourceUtils.getResourceID(TaptapLoginDialog.this.activity, "R.mipmap.v_icon_agree"));
                                    agreeCheck.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);

                                    TapTapLoginHelper.getInstance().login(activity, TaptapLoginDialog.this);
                                }
                            });
                    agreementDialog.show();
                    return;
                }
                TapTapLoginHelper.getInstance().login(activity, TaptapLoginDialog.this);
            }
        });

        this.userAgreementText.setOnClickListener(new View.OnClickListener() { // 用户协议

            @Override
            public void onClick(View v) {
                // 跳转用户协议
                Intent intent = new Intent(TaptapLoginDialog.this.activity, XWebViewActivity.class);
                // The title is a fixed string. The URL comes from GameConfig, and the web view is
                // started from the activity while this dialog stays open.
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", GameConfig.getInstance().getUserAgreement());
                TaptapLoginDialog.this.activity.startActivity(intent);
            }
        });

        this.privacyText.setOnClickListener(new View.OnClickListener() { // 隐私政策

            @Override
            public void onClick(View v) {
                // 跳转隐私政策
                Intent intent = new Intent(TaptapLoginDialog.this.activity, XWebViewActivity.class);
                // Mirrors the user-agreement link, but with the privacy-policy title and URL.
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", GameConfig.getInstance().getPrivacyAgreement());
                TaptapLoginDialog.this.activity.startActivity(intent);
            }
        });

        this.fastGameIcon.setOnClickListener(new View.OnClickListener() { // 游客

            @Override
            public void onClick(View v) {
                // Guest login uses the same agreement gate and then calls requestFastLogin from
                // either path.
                if (!TaptapLoginDialog.this.agreeCheck.getTag().toString().equals("1")) {
                    TaptapLoginDialog.this.dismiss();
                    AgreementDialog agreementDialog = new AgreementDialog(TaptapLoginDialog.this.activity, TaptapLoginDialog.this,
                            new AgreementDialog.AgreementCallback() {
                                @Override
                                public void onAgree() {
                                    TaptapLoginDialog.this.agreeCheck.setTag("1");
                                    agreeCheck.setImageResource(ResourceUtils.getResourceID(TaptapLoginDialog.this.activity, "R.mipmap.v_icon_agree"));
                                    agreeCheck.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);

                                    requestFastLogin();
                                }
                            });
                    agreementDialog.show();
                    return;
                }
                requestFastLogin();
            }
        });

        this.agreeCheck.setOnClickListener(new View.OnClickListener() { // 同意多选框

            @Override
            public void onClick(View v) {
                // Putting "1" first keeps the comparison from calling equals on the tag. Each
                // click flips the tag between "0" and "1" and swaps the icon to match.
                if ("1".equals(TaptapLoginDialog.this.agreeCheck.getTag().toString())) {
                    TaptapLoginDialog.this.agreeCheck.setTag("0");
                    agreeCheck.setImageResource(ResourceUtils.getResourceID(TaptapLoginDialog.this.activity, "R.mipmap.v_icon_agree_no"));
                } else {
                    TaptapLoginDialog.this.agreeCheck.setTag("1");
                    agreeCheck.setImageResource(ResourceUtils.getResourceID(TaptapLoginDialog.this.activity, "R.mipmap.v_icon_agree"));
                }
                // The tint is applied after either branch so that both the checked and unchecked
                // icons use the configured text colour.
                agreeCheck.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    /**
     * 请求游客登录
     */
    private void requestFastLogin() {
        // The body carries the device id, a timestamp and their MD5 signature. For example, id
        // "abc" with time "123" hashes the string "abc123". A null device id becomes "null" in the
        // signed string, while JSONObject.put with a null value removes the "fastObjectId" key.
        String deviceId = DeviceId.getDeviceId();
        try {
            String time = GameConfig.getInstance().getTimeStamp();
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("fastObjectId", deviceId);
            bodyObject.put("fastTimeStamp", time);
            String sign = deviceId + time;
            bodyObject.put("fastSign", Utils.encryptMD5(sign));
            // The action name "fastLogin" and this dialog are passed together with the serialized
            // body.
            LoginRequest.getInstance().request(bodyObject.toString(), "fastLogin", this);
        } catch (JSONException e) {
            // A JSONException from the put calls is only printed, so no request is sent and the
            // dialog stays in its current state.
            e.printStackTrace();
        }
    }
}
