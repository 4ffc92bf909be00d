/*
 * Tests of the update flow: launchUpdate sets the update data to versionCode 775 with forceUpdate
 * on or off, launches the app and takes the UpdateDialog, and install waits for the started
 * activity and checks that it is an APK install intent. The download comes from the server's files
 * entry ep_game.apk, so removing or restoring that entry drives failure and retry. The forced flow
 * shows its progress inside the dialog, while the optional flow closes the dialog and downloads in
 * the background.
 */
package com.dalrerix.dungeonslasher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lordarex.sdk.dialog.UpdateDialog;
import com.lordarex.sdk.download.DownloadCallback;
import com.lordarex.sdk.download.Downloader;
import com.lordarex.sdk.utils.Utils;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

public class UpdateTest extends AppTestBase {

    private UpdateDialog dialog;
    private Intent intent;

    /**
     * sCache is a static map, read here with get(null), so unless it is cleared it survives across
     * tests whose application and files dir differ.
     */
    @Before
    public void clearFileProviderCache() throws Exception {
        // FileProvider keeps the files dir of an earlier test
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private View view(String id) {
        return dialog.findViewById(Utils.getIdentifier(id, "id"));
    }

    private void launchUpdate(boolean force) throws Exception {
        server.data.getJSONObject("update").put("versionCode", 775).put("forceUpdate", force);
        launch();
        dialog = waitForDialog(UpdateDialog.class);
    }

    /**
     * The lambda assigns the intent field, which it could not do to a local variable; the first
     * started activity seen ends the wait.
     */
    private void install() {
        waitFor("install", () -> (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        check();
    }

    private void check() {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("com.dalrerix.dungeonslasher.fileProvider", intent.getData().getAuthority());
        assertTrue(intent.getData().getPath().endsWith("/ep_game.apk"));
    }

    /**
     * The name is appended with no separator, so this path is right only if getInstallFilePath
     * ends its path with one.
     */
    private File apk() {
        return new File(Utils.getInstallFilePath(RuntimeEnvironment.getApplication()) + "ep_game.apk");
    }

    @Test
    public void forcedUpdateDownloadsAndInstalls() throws Exception {
        launchUpdate(true);
        assertEquals(View.GONE, view("layClose").getVisibility());
        view("btnUpdate").performClick();
        assertEquals(View.GONE, view("btnUpdate").getVisibility());
        assertEquals(View.VISIBLE, view("layProgress").getVisibility());
        install();
        // The label must read 100.00%, and the saved file must equal the server's text for
        // ep_game.apk when decoded as UTF-8.
        assertEquals("正在下载中100.00%", ((TextView) view("txtPref")).getText().toString());
        assertEquals(server.data.getJSONObject("files").getString("ep_game.apk"), new String(Files.readAllBytes(apk().toPath()), "UTF-8"));
    }

    @Test
    public void forcedUpdateFailureOffersTheButtonAgain() throws Exception {
        // Removing the entry makes the download answer 404; the removed text is kept so that the
        // retry at the end can serve it again.
        String file = (String) server.data.getJSONObject("files").remove("ep_game.apk");
        launchUpdate(true);
        view("btnUpdate").performClick();
        waitFor("the button again", () -> view("btnUpdate").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view("layProgress").getVisibility());
        assertEquals("下载失败，请重试!", ShadowToast.getTextOfLatestToast());
        server.data.getJSONObject("files").put("ep_game.apk", file);
        view("btnUpdate").performClick();
        install();
    }

    @Test
    public void apkOfAnEarlierUpdateIsDownloadedAnew() throws Exception {
        // A stale file already at the install path must be replaced by a fresh download, not
        // reused, for a forced update.
        Files.write(apk().toPath(), "earlier package".getBytes("UTF-8"));
        launchUpdate(true);
        view("btnUpdate").performClick();
        install();
        assertEquals(server.data.getJSONObject("files").getString("ep_game.apk"), new String(Files.readAllBytes(apk().toPath()), "UTF-8"));
    }

    @Test
    public void optionalUpdateDownloadsInBackgroundThenInstalls() throws Exception {
        launchUpdate(false);
        assertEquals(View.VISIBLE, view("layClose").getVisibility());
        view("btnUpdate").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("正在后台下载，请稍后!", ShadowToast.getTextOfLatestToast());
        install();
        assertTrue(apk().exists());
        // A second launch finds the finished APK: the button reads 安装, and one click starts the
        // install at once, with no wait.
        launchUpdate(false);
        assertEquals("安装", ((TextView) view("btnUpdate")).getText().toString());
        view("btnUpdate").performClick();
        assertNotNull(intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        check();
    }

    @Test
    public void failedDownloadLeavesNoApk() throws Exception {
        server.data.getJSONObject("files").remove("ep_game.apk");
        // A one-element array lets the anonymous callback hand the Throwable back to the thread
        // running the test.
        Throwable[] failed = new Throwable[1];
        Downloader.getInstance().url(server.getBaseUrl() + "/files/ep_game.apk")
                .savePath(Utils.getInstallFilePath(RuntimeEnvironment.getApplication()))
                .start(new DownloadCallback() {
                    @Override
                    public void onFailed(Throwable t) {
                        failed[0] = t;
                    }
                });
        waitFor("onFailed", () -> failed[0] != null);
        // After onFailed, no partial ep_game.apk may remain at the install path.
        assertFalse(apk().exists());
    }
}
