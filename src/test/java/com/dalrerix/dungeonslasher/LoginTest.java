/*
 * Walks each login route of the app under Robolectric against the StandInServer: WeChat, TapTap,
 * one-key, SMS, account and guest, plus the agreement dialog and its links. start changes the
 * server's config and waits for the first login dialog. Helpers click views found by resource
 * name, answer the agreement prompt and wait for toasts. loggedIn is the shared end check: a token
 * is set, the server's first user is stored behind channel 18, and the dialog that started the
 * login is closed.
 */
package com.dalrerix.dungeonslasher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.config.GameConfig;
import com.lordarex.sdk.floating.ui.XWebViewActivity;
import com.lordarex.sdk.login.dialog.AccountLoginDialog;
import com.lordarex.sdk.login.dialog.AgreementDialog;
import com.lordarex.sdk.login.dialog.LoginFailDialog;
import com.lordarex.sdk.login.dialog.TaptapLoginDialog;
import com.lordarex.sdk.login.dialog.WeixinLoginDialog;
import com.lordarex.sdk.utils.Utils;
import com.lordarex.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torlavio.sdk.MARSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class LoginTest extends AppTestBase {

    private MainActivity activity;

    private WeixinLoginDialog start() throws Exception {
        // The served config is changed before launch, so the app reads messageNoticeSwitch as
        // false.
        server.data.getJSONObject("config").getJSONObject("gameConfig").put("messageNoticeSwitch", false);
        activity = launch();
        return waitForDialog(WeixinLoginDialog.class);
    }

    private static <T extends View> T view(Dialog d, String id) {
        // Views are looked up by resource name through Utils.getIdentifier.
        return d.findViewById(Utils.getIdentifier(id, "id"));
    }

    private static void click(Dialog d, String id) {
        view(d, id).performClick();
    }

    private static void type(Dialog d, String id, String text) {
        ((TextView) view(d, id)).setText(text);
    }

    private void agreement(Dialog d, String id, boolean agree) {
        click(d, id);
        // Tapping the entry must open the agreement dialog, and either answer must leave the login
        // dialog open.
        click(waitForDialog(AgreementDialog.class), agree ? "btnAgree" : "btnRefuse");
        assertTrue(d.isShowing());
    }

    private void toast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** the server's first user (10001) behind channel 18, a token, and the starting dialog closed */
    private void loggedIn(Dialog d) {
        // The token is set asynchronously, so this waits for it before checking the user id.
        waitFor("login", () -> GameConfig.getInstance().getSdkToken() != null);
        assertEquals("1810001", MARSDK.getInstance().getSeverUserID());
        assertFalse(d.isShowing());
    }

    private int logs(String tag, String start) {
        // Counts the messages under a tag that begin with a prefix, so repeated events can be
        // counted.
        return (int) ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(start)).count();
    }

    @Test
    public void weChatLogin() throws Exception {
        start().dismiss();
        // With isTaptap set, showLogin opens the TapTap dialog, where the WeChat entry is tapped.
        EPSDK.getInstance().isTaptap = true;
        EPSDK.getInstance().showLogin();
        TaptapLoginDialog d = waitForDialog(TaptapLoginDialog.class);
        // the OpenSDK checks WeChat's own signing certificate, so under Robolectric it is never installed
        agreement(d, "imgWeixn", true);
        toast("您还未安装微信客户端");
        // The manifest alias in the app's package must resolve to WXEntryActivity, the name WeChat
        // answers to.
        String alias = activity.getPackageName() + ".wxapi.WXEntryActivity";
        Intent answer = new Intent().setComponent(new ComponentName(activity, alias));
        assertEquals(WXEntryActivity.class.getName(),
                activity.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);
        // The response is delivered by hand with code abc and its default errCode, and must take
        // the success branch.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "abc";
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        loggedIn(d);
    }

    @Test
    public void tapTapLoginThenCachedAccount() throws Exception {
        WeixinLoginDialog d = start();
        agreement(d, "imgTapTap", true);
        loggedIn(d);
        // Clearing the token lets a second TapTap login run, which must succeed again.
        GameConfig.getInstance().setSdkToken(null);
        EPSDK.getInstance().showLogin();
        d = waitForDialog(WeixinLoginDialog.class);
        agreement(d, "imgTapTap", true);
        loggedIn(d);
    }

    @Test
    public void oneKeyLogin() throws Exception {
        WeixinLoginDialog d = start();
        // Counts are taken relative to the logs already present after launch.
        int shown = logs("MainActivity", "login shown");
        click(d, "imgOneKey");
        loggedIn(d);
        assertEquals(shown + 1, logs("MainActivity", "login shown"));
        // Exactly one closing of the authorisation page is logged.
        assertEquals(1, logs("EPSDK", "关闭授权页面"));
    }

    @Test
    public void oneKeyNotInitialisedOpensSmsLogin() throws Exception {
        // the activity is made anew, as on rotation: the one-key login runs on the new one
        start().dismiss();
        WeixinLoginDialog d = start();
        // Forcing initSuccess to false after launch sends the one-key entry to the SMS dialog.
        Field init = JVerificationInterface.class.getDeclaredField("initSuccess");
        init.setAccessible(true);
        init.set(null, false);
        click(d, "imgOneKey");
        // The dialog must be built on the second activity, not on the dismissed first one.
        assertSame(activity, ((ContextWrapper) waitForDialog(LoginFailDialog.class).getContext()).getBaseContext());
    }

    @Test
    public void smsLogin() throws Exception {
        click(start(), "imgSMS");
        LoginFailDialog d = waitForDialog(LoginFailDialog.class);
        // With no phone entered, the code request is refused with a toast.
        click(d, "btnGetCode");
        toast("请输入手机号");
        type(d, "edtPhone", "13800000000");
        click(d, "btnGetCode");
        toast("验证码已发送");
        type(d, "edtCode", "x");
        click(d, "btnLogin");
        toast("验证码错误");
        assertTrue(d.isShowing());
        // Three toasts so far: missing phone, code sent and wrong code.
        assertEquals(3, ShadowToast.shownToastCount());
        // The server reports the code it issued for that number.
        type(d, "edtCode", server.smsCode("13800000000"));
        click(d, "btnLogin");
        loggedIn(d);
    }

    @Test
    public void accountLogin() throws Exception {
        click(start(), "imgAccount");
        AccountLoginDialog d = waitForDialog(AccountLoginDialog.class);
        type(d, "edtAccount", "alice");
        click(d, "btnLogin");
        toast("请输入账号和密码");
        type(d, "edtPassword", "pw");
        click(d, "btnLogin");
        loggedIn(d);
        // Only the missing-password toast appears; a successful login shows none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void guestLogin() throws Exception {
        WeixinLoginDialog d = start();
        agreement(d, "txtFastGame", true);
        // Accepting the agreement also ticks the box, with tag "1".
        assertEquals("1", view(d, "mAgree").getTag());
        loggedIn(d);
    }

    @Test
    public void agreementRefuseAndBox() throws Exception {
        WeixinLoginDialog d = start();
        ImageView box = view(d, "mAgree");
        for (String id : new String[]{"x_login_wexin", "imgTapTap", "txtFastGame"}) {
            agreement(d, id, false);
            // Refusing leaves the box unticked, shows no toast and starts no login.
            assertEquals("0", box.getTag());
        }
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(GameConfig.getInstance().getSdkToken());
        for (String image : new String[]{"v_icon_agree", "v_icon_agree_no"}) {
            // Each click flips the box: first to ticked with v_icon_agree, then back with
            // v_icon_agree_no.
            box.performClick();
            assertEquals(image.endsWith("no") ? "0" : "1", box.getTag());
            assertEquals(Utils.getIdentifier(image, "mipmap"), shadowOf(box.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void agreementTextsOpenWebView() throws Exception {
        WeixinLoginDialog d = start();
        click(d, "txtUserXY");
        web("用户协议", "/files/agreement.html");
        click(d, "txtUserYS");
        web("隐私政策", "/files/privacy.html");
    }

    /**
     * The next started activity must be XWebViewActivity, and once built it must show the title
     * and load the server path.
     */
    private void web(String title, String path) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XWebViewActivity.class.getName(), intent.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(XWebViewActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) web.findViewById(Utils.getIdentifier("txtTitle", "id"))).getText());
        WebView view = web.findViewById(Utils.getIdentifier("webView", "id"));
        assertEquals(server.getBaseUrl() + path, shadowOf(view).getLastLoadedUrl());
    }
}
