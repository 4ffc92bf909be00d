/*
 * Backs a notice list: addNotices appends notices, each row shows a title in theme colours, and a
 * tap hands that row's notice to the supplied NoticeClickListener. A row's icon is hidden when the
 * notice id appears in the comma-separated list stored under messageNoticeList_Id in AppSharePref.
 * That list is read again for every row bound.
 */
package com.lordarex.sdk.notice;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordarex.sdk.EPSDK;
import com.lordarex.sdk.config.GameConfig;
import com.lordarex.sdk.model.NoticeInfo;
import com.lordarex.sdk.utils.AppSharePref;
import com.lordarex.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {

    private Activity activity;
    private List<NoticeInfo> notices = new ArrayList<>();
    private NoticeClickListener listener;

    public NoticeAdapter(Activity activity, NoticeClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Appends rather than replaces, so passing the same list twice shows each notice twice.
     */
    public void addNotices(List<NoticeInfo> list) {
        notices.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and then reused; the holder kept in the row's tag caches the
        // looked-up views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(Utils.getIdentifier("v_item_msg_notice", "layout"), parent, false);
            holder.title = convertView.findViewById(Utils.getIdentifier("txtTitle", "id"));
            holder.line = convertView.findViewById(Utils.getIdentifier("txtLine", "id"));
            holder.item = convertView.findViewById(Utils.getIdentifier("layItem", "id"));
            holder.icon = convertView.findViewById(Utils.getIdentifier("imgMsg", "id"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NoticeInfo notice = notices.get(position);
        holder.title.setText(notice.getTitle());
        Utils.setSDKTextColor(holder.title);
        String listId = (String) AppSharePref.get(EPSDK.getInstance().getActivity(),"messageNoticeList_Id","");
        // Prefixing a comma lets the first entry match as well. An id matches only when a comma
        // follows it: stored "3,7," becomes ",3,7,", which hides the icon for ids 3 and 7 but not
        // 37. Every stored id therefore needs a trailing comma.
        if (listId != null && !listId.equals("") && ("," + listId).contains("," + notice.getId() + ",")) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
        }
        holder.line.setBackgroundColor(Color.parseColor(GameConfig.getInstance().getBtnBackgroundColor()));
        // A fresh listener is set on each bind, so a reused row always reports the notice it
        // currently shows.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoticeClick(notice);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView title;
        RelativeLayout item;
        View line;
        ImageView icon;
    }

    public interface NoticeClickListener {
        void onNoticeClick(NoticeInfo info);
    }

}
