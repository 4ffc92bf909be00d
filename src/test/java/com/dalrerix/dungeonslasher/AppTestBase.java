/*
 * Base for Robolectric tests that drive the real app against a StandInServer on port 18765. Before
 * each test it clears the SDK singletons and the login libraries' static state by reflection, so
 * nothing carries over between tests, then starts the server from the data file; after each test
 * it stops it. launch, waitFor and waitForDialog let subclasses start MainActivity and poll the
 * main looper while background requests finish.
 */
package com.dalrerix.dungeonslasher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.dalrerix.server.StandInServer;
import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.config.GameConfig;
import com.lordarex.sdk.download.Downloader;
import com.lordarex.sdk.login.JiguangLogin;
import com.lordarex.sdk.login.TapTapLoginHelper;
import com.lordarex.sdk.login.request.LoginRequest;
import com.lordarex.sdk.wxapi.WeiXinUtlis;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.login.TapTapLogin;
import com.torlavio.sdk.CloudArchiveSDK;
import com.torlavio.sdk.MARSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in server from stubs/ on the settings' port, with fresh SDK singletons for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Setting each static instance field to null drops the state of the previous test; a class
        // without such a field makes setup throw.
        for (Class<?> c : new Class<?>[]{EPSDK.class, GameConfig.class, JiguangLogin.class, TapTapLoginHelper.class,
                LoginRequest.class, WeiXinUtlis.class, Downloader.class, MARSDK.class}) {
            setStatic(c, "instance", null);
        }
        // CloudArchiveSDK gets a new object from its no-argument constructor, made accessible by
        // reflection, instead of null.
        Constructor<CloudArchiveSDK> archive = CloudArchiveSDK.class.getDeclaredConstructor();
        archive.setAccessible(true);
        setStatic(CloudArchiveSDK.class, "instance", archive.newInstance());
        setStatic(TapTapLogin.class, "currentAccount", null);
        setStatic(TapTapSdk.class, "options", null);
        setStatic(JVerificationInterface.class, "initSuccess", false);
        server = StandInServer.start(18765, new File("stubs/server-data.json"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Writes a declared static field by name even when it is private; the null target is what
     * makes f.set act on the static field.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, while the background requests go on. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Polls up to 500 times, idling the main looper and then sleeping 20 ms, so the wait lasts
        // about ten seconds plus idle time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The message names the latest dialog to show where the flow stopped.
        fail("timed out waiting for " + what + ", latest dialog " + ShadowDialog.getLatestDialog());
    }

    @SuppressWarnings("unchecked")
    protected <T extends Dialog> T waitForDialog(Class<T> type) {
        // Only the most recent dialog counts and it must be showing, so an earlier, dismissed
        // dialog of the same type does not end the wait.
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }
}
