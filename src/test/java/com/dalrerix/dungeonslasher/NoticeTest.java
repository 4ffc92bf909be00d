/*
 * Checks the notice list after a guest login: the two notices get ids, each row shows its title
 * and an unread icon, and opening then closing notice 17 must hide only that row's icon, also in a
 * list rebuilt after showLogin.
 */
package com.dalrerix.dungeonslasher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.dialog.NoticeDialog;
import com.lordarex.sdk.login.dialog.WeixinLoginDialog;
import com.lordarex.sdk.notice.NoticeListDialog;
import com.lordarex.sdk.utils.Utils;

import org.junit.Test;

public class NoticeTest extends AppTestBase {

    /**
     * Dialog is not a View, so the lookup branches on the parent's type; any other parent fails
     * the cast with a ClassCastException.
     */
    private static View view(Object parent, String id) {
        int i = Utils.getIdentifier(id, "id");
        return parent instanceof Dialog ? ((Dialog) parent).findViewById(i) : ((View) parent).findViewById(i);
    }

    private static String text(Object parent, String id) {
        return ((TextView) view(parent, id)).getText().toString();
    }

    private static void assertIcons(ListView list, int first, int second) {
        assertEquals(first, view(list.getChildAt(0), "imgMsg").getVisibility());
        assertEquals(second, view(list.getChildAt(1), "imgMsg").getVisibility());
    }

    /**
     * Ticks mAgree before clicking txtFastGame, then waits for NoticeListDialog and returns its
     * listNotice, whose rows 0 and 1 the callers read.
     */
    private ListView guestLogin() {
        WeixinLoginDialog login = waitForDialog(WeixinLoginDialog.class);
        view(login, "mAgree").performClick();
        view(login, "txtFastGame").performClick();
        return (ListView) view(waitForDialog(NoticeListDialog.class), "listNotice");
    }

    @Test
    public void readNoticeLosesItsIcon() throws Exception {
        // Gives the two notices distinct ids, 7 and 17, before launch(), so the notice data the
        // app first receives already carries them.
        server.data.getJSONArray("notice").getJSONObject(0).put("id", 7);
        server.data.getJSONArray("notice").getJSONObject(1).put("id", 17);
        launch();
        ListView list = guestLogin();
        assertEquals("欢迎", text(list.getChildAt(0), "txtTitle"));
        assertEquals("维护公告", text(list.getChildAt(1), "txtTitle"));
        assertIcons(list, View.VISIBLE, View.VISIBLE);
        view(list.getChildAt(1), "layItem").performClick();
        NoticeDialog notice = waitForDialog(NoticeDialog.class);
        assertEquals("维护公告", text(notice, "txtMsgTitle"));
        assertEquals("本周四 02:00-04:00 停服维护。", text(notice, "txtMsgInfo").trim());
        assertEquals(View.VISIBLE, view(notice, "layClose").getVisibility());
        view(notice, "layClose").performClick();
        assertFalse(notice.isShowing());
        // The test waits for row 1's icon to turn GONE instead of asserting right after the close
        // click, then checks that row 0 kept VISIBLE.
        waitFor("list refresh", () -> view(list.getChildAt(1), "imgMsg").getVisibility() == View.GONE);
        assertIcons(list, View.VISIBLE, View.GONE);
        EPSDK.getInstance().showLogin();
        assertIcons(guestLogin(), View.VISIBLE, View.GONE);
    }
}
