/*
 * Checks under Robolectric that the ad web dialog, once its listener reports a navigation, opens
 * the target url in an outside VIEW intent and removes itself. The fragment is created for an
 * activity with a page url and a target url. The main looper is then idled so the dialog shows,
 * and the listener attached to its web view is driven directly.
 */
package com.dalrerix.dungeonslasher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tapsdk.tapad.internal.ui.views.web.ADWebView;
import com.tapsdk.tapad.internal.ui.views.web.WebViewDialogFragment;
import com.tapsdk.tapad.internal.webdialog.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdWebDialogTest {

    @Test
    public void navigationOpensTargetAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewDialogFragment fragment = a.a(activity, "https://ad.example/page", "https://ad.example/target");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getDialog().isShowing());
        ADWebView.e listener = fragment.getWebView().getListener();
        assertEquals("WebViewDismissCallback", listener.getClass().getSimpleName());
        // This url differs from the target, so the assertions show that the target is opened, not
        // the url navigated to.
        listener.c("https://ad.example/next");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://ad.example/target", intent.getDataString());
        assertFalse(fragment.isAdded());
    }
}
