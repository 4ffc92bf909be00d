/*
 * Shows the notice list through NoticeAdapter; clicking an item marks it read, appends its id to a
 * comma-separated list in preferences, redraws the rows and opens the notice in NoticeDialog. The
 * activity is kept for the adapter, the preferences and the detail dialog.
 */
package com.lordarex.sdk.notice;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lordarex.sdk.dialog.NoticeDialog;
import com.lordarex.sdk.model.NoticeInfo;
import com.lordarex.sdk.utils.AppSharePref;
import com.lordarex.sdk.utils.Utils;

import java.util.List;

/**
 * 公告列表，点开一条即记为已读
 */
public class NoticeListDialog extends Dialog {

    private final Activity activity;
    private final List<NoticeInfo> notices;

    public NoticeListDialog(Activity activity, List<NoticeInfo> notices) {
        super(activity, Utils.getIdentifier("x_dialog_with_alpha", "style"));
        this.activity = activity;
        this.notices = notices;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Utils.getIdentifier("v_msg_notice_list_view", "layout"));
        Utils.setSDKBg(findViewById(Utils.getIdentifier("layAll", "id")));
        Utils.setSDKTextColor(findViewById(Utils.getIdentifier("txtTitle", "id")));
        ListView listView = findViewById(Utils.getIdentifier("listNotice", "id"));
        final NoticeAdapter adapter = new NoticeAdapter(activity, new NoticeAdapter.NoticeClickListener() {
            @Override
            public void onNoticeClick(NoticeInfo info) {
                info.setRead(true);
                // Ids build up with a trailing comma, for example "" then "3," then "3,7,";
                // clicking the same notice again appends its id again.
                String readIds = (String) AppSharePref.get(activity, "messageNoticeList_Id", "");
                AppSharePref.put(activity, "messageNoticeList_Id", readIds + info.getId() + ",");
                // Redraws the visible rows so the read state shows without rebuilding the adapter.
                listView.invalidateViews();
                new NoticeDialog(activity, info).show();
            }
        });
        listView.setAdapter(adapter);
        adapter.addNotices(notices);
        findViewById(Utils.getIdentifier("layClose", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
