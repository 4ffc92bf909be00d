/*
 * Shows one notice as a modal dialog styled from the SDK theme. onCreate inflates the layout and
 * colours the background, texts and close icon from GameConfig. It then renders the notice's HTML
 * content as scrollable text and lets only notices already marked read be closed by the user.
 */
package com.lordarex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordarex.sdk.config.GameConfig;
import com.lordarex.sdk.model.NoticeInfo;
import com.lordarex.sdk.utils.Utils;

public class NoticeDialog extends Dialog {

    private Activity activity;
    private TextView infoText, titleText;
    private RelativeLayout closeLayout, allLayout;
    private ImageView closeImage;

    private NoticeInfo notice;

    public NoticeDialog(Activity activity, NoticeInfo info) {
        super(activity, Utils.getIdentifier("x_dialog_with_alpha", "style"));
        this.activity = activity;
        this.notice = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Utils.getIdentifier("v_msg_notice_view", "layout"));
        // Back presses and outside taps are both disabled, so the close control is the dialog's
        // only built-in way to dismiss itself.
        setCancelable(false);

        setCanceledOnTouchOutside(false);

        infoText = findViewById(Utils.getIdentifier("txtMsgInfo", "id"));
        closeLayout = findViewById(Utils.getIdentifier("layClose", "id"));
        infoText.setMovementMethod(ScrollingMovementMethod.getInstance());
        allLayout = findViewById(Utils.getIdentifier("layAll", "id"));
        titleText = findViewById(Utils.getIdentifier("txtMsgTitle", "id"));
        closeImage = findViewById(Utils.getIdentifier("imgClose", "id"));
        Utils.setSDKBg(allLayout);
        Utils.setSDKTextColor(titleText);
        Utils.setSDKTextColor(infoText);
        // The close icon is tinted with the theme text colour, so that value must be parseable by
        // Color.parseColor.
        closeImage.setColorFilter(Color.parseColor(GameConfig.getInstance().getTextColor()));
        titleText.setText(notice.getTitle());
        // API 24 and later use the overload that takes mode flags; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            infoText.setText(Html.fromHtml(notice.getContent(),Html.FROM_HTML_MODE_LEGACY));
        } else {
            infoText.setText(Html.fromHtml(notice.getContent()));
        }

        // An unread notice hides the close control, and with cancelling disabled the dialog then
        // offers no dismissal from its own UI.
        if (notice.isRead()) {
            closeLayout.setVisibility(View.VISIBLE);
        } else {
            closeLayout.setVisibility(View.GONE);
        }

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
