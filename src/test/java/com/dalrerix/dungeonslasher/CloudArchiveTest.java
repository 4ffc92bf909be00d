/*
 * Drives CloudArchiveSDK end to end against the StandInServer. Each test launches the app, logs in
 * a channel user through MARSDK, then saves, loads or clears archives and checks both the
 * callbacks and what the server holds. Callbacks land in got in arrival order, and answer hands
 * them out one at a time. Server state is checked or seeded by signed requests sent directly with
 * MARHttpUtils, and timerEnds advances the main looper so the SDK's delayed upload runs.
 */
package com.dalrerix.dungeonslasher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;

import com.lordarex.sdk.login.dialog.WeixinLoginDialog;
import com.torlavio.sdk.CloudArchiveSDK;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.utils.EncryptUtils;
import com.torlavio.sdk.utils.MARHttpUtils;
import com.torlavio.sdk.utils.StoreUtils;
import com.torlavio.sdk.verify.UGameArchive;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class CloudArchiveTest extends AppTestBase {

    private final List<UGameArchive> got = new ArrayList<>();
    /**
     * Index of the next entry answer will return.
     */
    private int seen;

    private static CloudArchiveSDK sdk() {
        return CloudArchiveSDK.getInstance();
    }

    private void login(String id) throws Exception {
        // The unionid and openid are derived from the id, e.g. "41" gives u41 and o41; the old
        // channel test looks these up.
        MARSDK.getInstance().onLoginResult(new JSONObject().put("userId", id)
                .put("unionid", "u" + id).put("openid", "o" + id).toString());
    }

    private void start(String id) throws Exception {
        launch();
        // The login is sent only after the login dialog shows, so the app has finished starting.
        waitForDialog(WeixinLoginDialog.class);
        login(id);
    }

    /**
     * Reloads the settings asset, overrides one key and reinitialises only CloudArchiveSDK, so
     * MARSDK keeps its channel and user id.
     */
    private void reinit(String key, String value) throws Exception {
        Properties p = new Properties();
        p.load(MARSDK.getInstance().getContext().getAssets().open("mar_sdk_settings.properties"));
        p.setProperty(key, value);
        sdk().init(new SDKParams(p));
    }

    private String call(String action, String user, String archive) {
        long now = System.currentTimeMillis();
        Map<String, String> m = new HashMap<>();
        m.put("appId", "10001");
        m.put("mobileUserId", user);
        m.put("serialNumber", "1");
        m.put("gameArchive", archive);
        m.put("timestamp", "" + now);
        // The signature is the MD5 of appId, user, key and timestamp joined in that order.
        m.put("signature", EncryptUtils.md5("appId=10001&userId=" + user
                + "&appKey=standin-archive-key&timestamp=" + now));
        String url = server.getBaseUrl() + "/cloud-archive-server/mobile/gamearchive/" + action;
        // A null archive selects GET, anything else POST.
        return archive == null ? MARHttpUtils.httpGet(url, m) : MARHttpUtils.httpPost(url, m);
    }

    private boolean kept(String user, String archive) {
        // True when the server's JSON answer holds the archive as a quoted string, e.g. "save1".
        return call("getGameArchive", user, null).contains("\"" + archive + "\"");
    }

    private UGameArchive answer() {
        // The index is taken before waiting, so each call uses up exactly one callback.
        int n = seen++;
        waitFor("answer " + n, () -> got.size() > n);
        return got.get(n);
    }

    private UGameArchive load() {
        // The progress dialog must be showing as soon as the call returns and hidden by the time
        // the answer arrives.
        sdk().getGameArchive(1, got::add);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof ProgressDialog && tip.isShowing());
        UGameArchive a = answer();
        assertFalse(tip.isShowing());
        return a;
    }

    private static void check(UGameArchive a, int status, String archive) {
        assertEquals(status, a.getStatus());
        assertEquals(archive, a.getGameArchive());
    }

    private static void timerEnds() {
        // Advances main looper time by 21 seconds so the SDK's delayed upload fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
    }

    @Test
    public void saveUploadsThenCachesUntilTheTimerEnds() throws Exception {
        // User 41 on channel 18 is stored under 1841.
        start("41");
        sdk().updateGameArchive("save1", 1, got::add);
        check(answer(), 200, "save1");
        assertTrue(kept("1841", "save1"));
        sdk().updateGameArchive("save2", 1, got::add);
        // The second save inside the timer window is answered at once from the local copy.
        assertEquals(2, got.size());
        check(got.get(1), 200, "save2");
        assertTrue(StoreUtils.getString(MARSDK.getInstance().getContext(), "1841").contains("save2"));
        // The server still holds save1 until the timer uploads save2.
        assertTrue(kept("1841", "save1"));
        timerEnds();
        waitFor("the timer's upload", () -> kept("1841", "save2"));
    }

    @Test
    public void loadAnswersServerOrNewerLocalOrEmpty() throws Exception {
        start("46");
        // With nothing saved anywhere, the load still answers 200 with an empty archive.
        check(load(), 200, "");
        call("updateGameArchive", "1846", "srv");
        check(load(), 200, "srv");
        // A local copy stamped a minute ahead is newer than the server's, so it wins the load and
        // is then uploaded.
        StoreUtils.putString(MARSDK.getInstance().getContext(), "1846", new JSONObject().put("gameArchive", "local")
                .put("updateTime", System.currentTimeMillis() + 60000).put("serialNumber", 1).toString());
        check(load(), 200, "local");
        waitFor("the local upload", () -> kept("1846", "local"));
    }

    @Test
    public void oldChannelArchiveIsAnsweredAndCopied() throws Exception {
        start("42");
        // With archive channel 5, user 42's old archive is under 542 while the current one is
        // 1842.
        reinit("ARCHIVE_CHANNEL_ID", "5");
        call("updateGameArchive", "542", "old1");
        check(load(), 200, "old1");
        waitFor("the copy", () -> kept("1842", "old1"));
        login("43");
        // For user 43, the old archive is found under the channel plus the openid, o43.
        call("updateGameArchive", "5o43", "old2");
        // the ids of the user before are not looked up for this one
        call("updateGameArchive", "5u42", "other");
        check(load(), 200, "old2");
        timerEnds();
        waitFor("the copy", () -> kept("1843", "old2"));
        // only the channel in front is swapped, not the same digits in the user id
        login("4218");
        // Replacing every 18 in 184218 would give 5425; only the leading one is replaced, giving
        // 54218.
        call("updateGameArchive", "54218", "old3");
        check(load(), 200, "old3");
    }

    @Test
    public void switchedUserKeepsOwnSave() throws Exception {
        start("47");
        check(load(), 200, "");
        sdk().updateGameArchive("a1", 1, got::add);
        check(answer(), 200, "a1");
        sdk().updateGameArchive("a2", 1, got::add);
        check(answer(), 200, "a2");
        login("48");
        // One second of looper time passes after the switch, short of the upload timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        call("updateGameArchive", "1848", "b");
        check(load(), 200, "b");
        timerEnds();
        // the timer's upload of the user before runs ahead of this load
        check(load(), 200, "b");
        // User 47's last save a2 reached the server under 1847 and left user 48's b in place.
        assertTrue(kept("1847", "a2"));
    }

    @Test
    public void clearRemovesTheArchive() throws Exception {
        start("44");
        sdk().updateGameArchive("c1", 1, got::add);
        check(answer(), 200, "c1");
        sdk().clearGameArchive(1, got::add);
        // A cleared archive answers 200 with empty text, and a later load agrees.
        check(answer(), 200, "");
        check(load(), 200, "");
    }

    private void allFail() {
        sdk().updateGameArchive("f", 1, got::add);
        // A failed save still hands back the archive text it was given, with status 400.
        check(answer(), 400, "f");
        check(load(), 400, "");
        sdk().clearGameArchive(1, got::add);
        check(answer(), 400, "");
    }

    @Test
    public void wrongKeyAndStoppedServerAnswer400() throws Exception {
        start("45");
        // With a wrong app key, every request is answered with status 400.
        reinit("ARCHIVE_APP_KEY", "wrong");
        allFail();
        timerEnds();
        // The second round repeats the same checks with no server reachable.
        server.stop();
        allFail();
    }
}
