/*
 * Ends the whole process by running ExitRunnable on the calling thread.
 */
package com.zenbevio.appexit;

import android.content.Context;

public class AppExiter {

    public static void exitApp(Context context) {
        new ExitRunnable().run();
    }
}
