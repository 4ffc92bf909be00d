/*
 * Drives one-tap phone-number login through the Jiguang verification SDK. initSdk starts the SDK;
 * login() shows a progress indicator, then either opens the authorization page or, if the SDK is
 * not initialized, shows LoginFailDialog. startLoginAuth styles the page with GameConfig colors
 * and agreement URLs, recoloring the named drawables the page uses. A successful token is wrapped
 * in JSON and passed to LoginRequest with this object as target; any other result closes the page
 * and falls back to LoginFailDialog. getInstance keeps one shared instance and re-points it at the
 * latest activity.
 */
package com.lordarex.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.AuthPageEventListener;
import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.LoginSettings;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.config.GameConfig;
import com.lordarex.sdk.login.dialog.LoginFailDialog;
import com.lordarex.sdk.login.request.LoginRequest;
import com.lordarex.sdk.utils.GUtils;
import com.lordarex.sdk.utils.Utils;
import com.lordarex.sdk.utils.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JiguangLogin {

    /**
     * Context for every SDK call, dialog and drawable lookup; getInstance overwrites it on each
     * call.
     */
    private Activity activity;
    private static JiguangLogin instance;

    public JiguangLogin(Activity activity) {
        this.activity = activity;
    }

    /**
     * Rounds half up: 10 dp at density 3.0 gives 10 * 3 + 0.5 = 30.5, cast to 30. If reading the
     * density throws, the dp value comes back unscaled and truncated.
     */
    private int dpToPx(Context cx, float dp) {
        float scale;
        try {
            scale = cx.getResources().getDisplayMetrics().density;
        } catch (Exception ex) {
            return (int) dp;
        }
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Later calls return the same instance and move it to their activity.
     */
    public static synchronized JiguangLogin getInstance(Activity activity) {
        if (instance == null) {
            instance = new JiguangLogin(activity);
        }
        // Runs even when the instance already exists, so later dialogs and SDK calls use the
        // newest activity rather than an earlier screen.
        instance.activity = activity;
        return instance;
    }

    //设置授权页面UI，通过构建config配置类
    private JVerifyUIConfig buildPrimaryUiConfig() {
        // A new builder is made on each call. Every color comes from GameConfig through
        // Color.parseColor, which throws IllegalArgumentException on a malformed string, so a bad
        // configured color stops the attempt before loginAuth is reached.
        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();
        //设置授权界面样式
        configBuilder.setDialogTheme(300, 230, 0, 0,false);

         // Drawables loaded from one resource share their constant state unless mutate() is
         // called. The changes made here therefore apply to later loads of jg_login_brg, the name
         // given to setAuthBGImgPath.
         applyBackgroundStyle();
        configBuilder.setAuthBGImgPath("jg_login_brg");
        //设置logo
        configBuilder.setLogoHidden(true);
        //设置号码栏属性
        configBuilder.setNumFieldOffsetY(50);
        configBuilder.setNumberSize(24);
        configBuilder.setNumberColor(Color.parseColor(GameConfig.getInstance().getTextColor()));
        // 设置标语
        configBuilder.setSloganOffsetY(100);
        configBuilder.setSloganTextSize(8);
        configBuilder.setSloganTextColor(Color.parseColor(GameConfig.getInstance().getTextColor()));
        //设置登录按钮属性
        applyLoginButtonStyle();
        configBuilder.setLogBtnOffsetY(130);
        configBuilder.setLogBtnImgPath("jg_login_btn");
        configBuilder.setLogBtnText("本机号码一键登录");
        configBuilder.setLogBtnHeight(44);
        configBuilder.setLogBtnWidth(250);
        //设置隐私条款
        configBuilder.setPrivacyOffsetY(6);
        // The agreement checkbox starts unchecked; the Toast passed to enableHintToast carries the
        // prompt to accept the agreements.
        configBuilder.setPrivacyState(false);
        configBuilder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        configBuilder.setPrivacyText("我已阅读并同意", "");
        configBuilder.setPrivacyCheckboxHidden(false);
        configBuilder.setPrivacyTextCenterGravity(true);
        configBuilder.setPrivacyWithBookTitleMark(true);

        configBuilder.setPrivacyOffsetX(20);
        configBuilder.enableHintToast(true, Toast.makeText(Utils.getContext(), "请同意用户协议和隐私政策", Toast.LENGTH_LONG));
        configBuilder.setPrivacyTextSize(10);

        // Two entries, privacy policy then user agreement, each pointing at the URL held in
        // GameConfig.
        List<PrivacyBean> privacyBeanList = new ArrayList<>();
        privacyBeanList.add(new PrivacyBean("隐私政策", GameConfig.getInstance().getPrivacyAgreement(), ""));
        privacyBeanList.add(new PrivacyBean("用户协议", GameConfig.getInstance().getUserAgreement(), ""));
        configBuilder.setPrivacyNameAndUrlBeanList(privacyBeanList);
        // Tints both checkbox drawables with the text color before their names are set as the
        // checked and unchecked images.
        tintCheckIcons();
        //设置checkbox
        configBuilder.setCheckedImgPath("v_icon_agree");
        configBuilder.setUncheckedImgPath("v_icon_agree_no");
        configBuilder.setPrivacyCheckboxSize(16);
         //设置关闭按钮属性

        ImageView closeView = new ImageView(activity);
        // The 36 x 36 size is used as given. Only the top and right margins go through dpToPx, 10
        // dp each, pinning the view to the top-right corner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(36, 36);
        params.setMargins(0, dpToPx(activity, 10), dpToPx(activity, 10), 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeView.setLayoutParams(params);
        closeView.setImageResource(Utils.getIdentifier( "v_ic_close","mipmap"));
        closeView.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        // The click callback only logs; it neither calls dismissAuthPage nor notifies EPSDK.
        configBuilder.addCustomView(closeView, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context cx, View v) {
                Log.e("极光授权取消");
            }
        });

        return configBuilder.build();
    }


    //设置授权弹窗竖屏UI
    private JVerifyUIConfig buildSecondaryUiConfig() {
        // Sets the same options as buildPrimaryUiConfig, value for value, and repeats the drawable
        // recoloring. A change to the page look must be made in both methods for the two configs
        // to stay alike.
        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder();
        //设置授权界面样式
        configBuilder.setDialogTheme(300, 230, 0, 0,false);
        //设置授权页背景图
         applyBackgroundStyle();
        configBuilder.setAuthBGImgPath("jg_login_brg");

        //设置logo
        configBuilder.setLogoHidden(true);
        //设置号码栏属性
        configBuilder.setNumFieldOffsetY(50);
        configBuilder.setNumberSize(24);
        configBuilder.setNumberColor(Color.parseColor(GameConfig.getInstance().getTextColor()));
        // 设置标语
        configBuilder.setSloganOffsetY(100);
        configBuilder.setSloganTextSize(8);
        configBuilder.setSloganTextColor(Color.parseColor(GameConfig.getInstance().getTextColor()));
        //设置登录按钮属性
         applyLoginButtonStyle();
        configBuilder.setLogBtnOffsetY(130);
        configBuilder.setLogBtnImgPath("jg_login_btn");
        configBuilder.setLogBtnText("本机号码一键登录");
        configBuilder.setLogBtnHeight(44);
        configBuilder.setLogBtnWidth(250);
        //设置隐私条款
        configBuilder.setPrivacyOffsetY(6);
        configBuilder.setPrivacyState(false);
        configBuilder.setAppPrivacyColor(0xFFBBBCC5, 0xFF8998FF);
        configBuilder.setPrivacyText("我已阅读并同意", "");
        configBuilder.setPrivacyCheckboxHidden(false);
        configBuilder.setPrivacyTextCenterGravity(true);
        configBuilder.setPrivacyWithBookTitleMark(true);

        configBuilder.setPrivacyOffsetX(20);
        configBuilder.enableHintToast(true, Toast.makeText(Utils.getContext(), "请同意用户协议和隐私政策", Toast.LENGTH_LONG));
        configBuilder.setPrivacyTextSize(10);

        List<PrivacyBean> privacyBeanList = new ArrayList<>();
        privacyBeanList.add(new PrivacyBean("隐私政策", GameConfig.getInstance().getPrivacyAgreement(), ""));
        privacyBeanList.add(new PrivacyBean("用户协议", GameConfig.getInstance().getUserAgreement(), ""));
        configBuilder.setPrivacyNameAndUrlBeanList(privacyBeanList);
        tintCheckIcons();
        //设置checkbox
        configBuilder.setCheckedImgPath("v_icon_agree");
        configBuilder.setUncheckedImgPath("v_icon_agree_no");
        configBuilder.setPrivacyCheckboxSize(16);
        //设置关闭按钮属性
        ImageView closeView = new ImageView(activity);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(36, 36);
        params.setMargins(0, dpToPx(activity, 10), dpToPx(activity, 10), 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        closeView.setLayoutParams(params);
        closeView.setImageResource(Utils.getIdentifier( "v_ic_close","mipmap"));
        closeView.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        configBuilder.addCustomView(closeView, true, new JVerifyUIClickCallback() {
            @Override
            public void onClicked(Context cx, View v) {
                Log.e("极光授权取消");
            }
        });

        return configBuilder.build();
    }

    /**
     * The cast requires jg_login_brg to be a GradientDrawable, otherwise it throws
     * ClassCastException. The corner radius comes from the qb_px_10 dimen and the fill from
     * GameConfig's background color.
     */
    private void applyBackgroundStyle() {
        GradientDrawable gradientDrawable = (GradientDrawable) activity.getDrawable(Utils.getIdentifier( "jg_login_brg","drawable"));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(Utils.getDimen(Utils.getIdentifier( "qb_px_10","dimen")));
        gradientDrawable.setColor(Color.parseColor(GameConfig.getInstance().getBackgroundColor()));
    }

    /**
     * Same pattern for jg_login_btn: it must be a GradientDrawable, rounded with qb_px_20 and
     * filled with GameConfig's button background color.
     */
    private void applyLoginButtonStyle() {
        GradientDrawable gradientDrawableBtn = (GradientDrawable) activity.getDrawable(Utils.getIdentifier( "jg_login_btn","drawable"));
        gradientDrawableBtn.setShape(GradientDrawable.RECTANGLE);
        gradientDrawableBtn.setCornerRadius(Utils.getDimen(Utils.getIdentifier( "qb_px_20","dimen")));
        gradientDrawableBtn.setColor(Color.parseColor(GameConfig.getInstance().getBtnBackgroundColor()));
    }

    private void tintCheckIcons() {
        activity.getDrawable(Utils.getIdentifier( "v_icon_agree_no","drawable"))
                .setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);
        activity.getDrawable(Utils.getIdentifier( "v_icon_agree","drawable"))
                .setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()), PorterDuff.Mode.SRC_ATOP);
    }

    private void startLoginAuth() {
        // Auto-finish is off, so the failure branch below closes the page itself through
        // dismissAuthPage.
        final LoginSettings settings = new LoginSettings();
        //设置自动关闭登录页
        settings.setAutoFinish(false);
        //设置超时时间
        settings.setTimeout(2000);

        settings.setAuthPageEventListener(new AuthPageEventListener() {
            @Override
            public void onEvent(int cmd, String msg) {
                Log.d("极光认证onEvent：" + cmd + "==" + msg);
                // Only cmd 2 does work, telling EPSDK the login page is showing; every other code
                // is just logged.
                switch (cmd) {
                    case 1:
                        break;
                    case 2:
                        //登录页被拉起
                        EPSDK.getInstance().onLoginShow();
                        break;
                }
            }
        });
        //设置授权页面UI
        JVerificationInterface.setCustomUIWithConfig(buildSecondaryUiConfig(), buildPrimaryUiConfig());

        // Called after setCustomUIWithConfig, so the page opens with the configs built just above.
        JVerificationInterface.loginAuth(activity, settings, new VerifyListener() {
            @Override
            public void onResult(final int code, final String token, final String operator) {
                Log.d("极光认授权页：" + code + "==" + token + "==" + operator);
                // Hidden on every result before branching, balancing the showProgress call in
                // login().
                EPSDK.getInstance().hideProgress();
                // Only code 6000 counts as success. The token and this app's package name go to
                // LoginRequest as type jiGuangLogin. An exception while building or sending is
                // only printed, and no dialog is shown on that path.
                if (code == 6000) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("loginToken", token);
                        obj.put("packageName", GUtils.getPackageName(activity));
                        LoginRequest.getInstance().login(obj.toString(), "jiGuangLogin", JiguangLogin.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    Log.e("极光授权失败,使用短信登录");
                    dismissAuthPage();
                    new LoginFailDialog(activity, "").show();
                }
            }
        });
    }

    //判断当前网络环境是否支持认证。
    public boolean isVerifyEnabled() {
        return JVerificationInterface.checkVerifyEnable(activity);
    }

    //关闭授权页
    public void dismissAuthPage() {
        // The close callback only logs its code and content; a failed close is not acted on.
        JVerificationInterface.dismissLoginAuthActivity(true, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String content) {
                Log.d("关闭授权页面：" + code + "===" + content);
            }
        });
    }


    /**
     * 设置SDK
     */
    public void initSdk() {
        // Initialization reports back asynchronously and the callback only logs, so login() learns
        // the outcome solely through isSdkInitialized. 5000 is the timeout handed to the SDK.
        JVerificationInterface.init(activity, 5000, new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                Log.d("极光认证初始化：" + code + "==" + result);
            }
        });

        JVerificationInterface.setDebugMode(true);
    }


    public boolean isSdkInitialized() {
        return JVerificationInterface.isInitSuccess();
    }


    /**
     * Shows progress, then opens the authorization page if the SDK reports successful
     * initialization. Otherwise it hides progress and shows LoginFailDialog at once. The network
     * check result is logged but does not gate the attempt.
     */
    public void login() {
        Log.d("极光当前网络环境是否支持认证：" + isVerifyEnabled());
        EPSDK.getInstance().showProgress();
        if (isSdkInitialized()) {
            startLoginAuth();
        } else {
            EPSDK.getInstance().hideProgress();
            new LoginFailDialog(activity, "").show();
        }
    }

}
