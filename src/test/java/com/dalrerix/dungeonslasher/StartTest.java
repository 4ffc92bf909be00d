/*
 * Start-up tests: each one edits the server data or an SDK field, calls launch() and checks which
 * first screen appears, whether WeixinLoginDialog, TaptapLoginDialog, UpdateDialog or only a
 * toast. Views are looked up by resource name through Utils.getIdentifier.
 */
package com.dalrerix.dungeonslasher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.dialog.UpdateDialog;
import com.lordarex.sdk.login.dialog.TaptapLoginDialog;
import com.lordarex.sdk.login.dialog.WeixinLoginDialog;
import com.lordarex.sdk.login.request.LoginRequest;
import com.lordarex.sdk.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public class StartTest extends AppTestBase {

    private int visibility(android.app.Dialog dialog, String id) {
        return dialog.findViewById(Utils.getIdentifier(id, "id")).getVisibility();
    }

    @Test
    public void startShowsWeixinLoginWithAllowedIcons() throws Exception {
        // With smsLoginSwitch false, the SMS icon must be GONE while the TapTap, one-key, account
        // and fast-game entries stay VISIBLE.
        server.data.getJSONObject("config").getJSONObject("gameConfig").put("smsLoginSwitch", false);
        launch();
        WeixinLoginDialog dialog = waitForDialog(WeixinLoginDialog.class);
        assertEquals(View.GONE, visibility(dialog, "imgSMS"));
        assertEquals(View.VISIBLE, visibility(dialog, "imgTapTap"));
        assertEquals(View.VISIBLE, visibility(dialog, "imgOneKey"));
        assertEquals(View.VISIBLE, visibility(dialog, "imgAccount"));
        assertEquals(View.VISIBLE, visibility(dialog, "txtFastGame"));
    }

    @Test
    public void taptapChannelShowsTaptapLogin() throws Exception {
        // hold the SDK's request thread so that the channel flag is set before the config comes back
        Field executor = LoginRequest.class.getDeclaredField("executor");
        // The queued task occupies a thread of the executor until hold.countDown(); isTaptap is
        // set in that gap, after launch() and before the release.
        executor.setAccessible(true);
        CountDownLatch hold = new CountDownLatch(1);
        ((ExecutorService) executor.get(LoginRequest.getInstance())).execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        launch();
        EPSDK.getInstance().isTaptap = true;
        hold.countDown();
        TaptapLoginDialog dialog = waitForDialog(TaptapLoginDialog.class);
        assertEquals(View.VISIBLE, visibility(dialog, "imgWeixn"));
    }

    @Test
    public void newerVersionShowsUpdateThenLogin() throws Exception {
        // The test expects a versionCode of 775 in the update data to bring UpdateDialog up before
        // login; closing it through layClose must then lead on to WeixinLoginDialog.
        server.data.getJSONObject("update").put("versionCode", 775);
        launch();
        UpdateDialog update = waitForDialog(UpdateDialog.class);
        update.findViewById(Utils.getIdentifier("layClose", "id")).performClick();
        assertFalse(update.isShowing());
        waitForDialog(WeixinLoginDialog.class);
    }

    @Test
    public void configFailureShowsNoLogin() throws Exception {
        // Without a config entry the server answers the config request with status 404 and msg "no
        // config", which is the text the toast must show, and no dialog may ever have been shown.
        server.data.remove("config");
        launch();
        waitFor("the failure toast", () -> ShadowToast.getLatestToast() != null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("no config", ShadowToast.getTextOfLatestToast());
    }
}
