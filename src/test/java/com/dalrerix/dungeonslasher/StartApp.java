/*
 * Launches the app, waits until a dialog is showing, and prints its class name and then its
 * visible texts and named icons by walking the decor view depth first.
 */
package com.dalrerix.dungeonslasher;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the stand-in server plus MainActivity, printing the first screen.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        launch();
        waitFor("the first screen", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("First screen: " + dialog.getClass().getSimpleName());
        print(dialog.getWindow().getDecorView());
    }

    private void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with no id (getId() gives View.NO_ID, which is -1) prints with an empty tag; an
        // invisible view is skipped with all its children, and a view that is neither text, a
        // named image nor a group prints nothing.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            System.out.println("  [" + id + "] " + ((TextView) view).getText());
        } else if (view instanceof ImageView && !id.isEmpty()) {
            System.out.println("  [" + id + "] icon");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
