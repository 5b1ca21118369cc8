/*
 * Feeds a sticky-header list with support chat messages. Each row shows either the user card or
 * the admin card, filled with the message text and its timestamp. Row content comes from arrayList
 * of SupportReplyResp.Result. Every row reports the same header id, so the whole list shares one
 * header view.
 */
package com.zenvaro.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.zenvaro.Helper.MyInboxChatListHelper;
import com.zenvaro.R;
import com.zenvaro.webservice.responsepojo.SupportReplyResp;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ChatAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    List<SupportReplyResp.Result> arrayList;
    private final Context mContext;
    private ArrayList<MyInboxChatListHelper> data;
    private LayoutInflater mInflater;
    private DisplayMetrics displaymetrics;
    int height;
    int width;

    /**
     * The context must be an Activity, because it is cast to read the display metrics; any other
     * Context makes the constructor throw ClassCastException.
     */
    public ChatAdapter(Context context, ArrayList<MyInboxChatListHelper> data,List<SupportReplyResp.Result> arrayList) {
        mContext = context;
        this.arrayList = arrayList;
        mInflater = LayoutInflater.from(context);
        this.data = data;
        displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
    }
    @Override
    public int getCount() {
        // The count comes from arrayList, not from data, so the two lists need not be the same
        // length.
        return arrayList.size();
    }

    @Override
    public Object getItem(int pos) {
        return arrayList.get(pos);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed view is ignored, so each row starts
        // from the layout's default card visibility.
        ViewHolder holder = new ViewHolder();
        view = mInflater.inflate(R.layout.chat_list_item, parent, false);

        holder.txtAdminTime = view
                .findViewById(R.id.txtAdminTime);
        holder.txtAdmin = view
                .findViewById(R.id.txtAdmin);
        holder.txtUserTime = view
                .findViewById(R.id.txtUserTime);
        holder.txtUser = view
                .findViewById(R.id.txtUser);
        holder.cardUser = view
                .findViewById(R.id.cardUser);
        holder.cardAdmin = view
                .findViewById(R.id.cardAdmin);
        view.setTag(holder);

      // Status "0" shows the user card and "1" shows the admin card; getStatus must not return
      // null, and any other value leaves both cards as inflated with no text set.
      if(arrayList.get(position).getStatus().equals("0")) {
            holder.cardUser.setVisibility(View.VISIBLE);
            holder.cardAdmin.setVisibility(View.GONE);
            // The "" prefix turns a null message or date into the text "null" instead of failing.
            holder.txtUser.setText("" + arrayList.get(position).getMessage());
            holder.txtUserTime.setText("" + arrayList.get(position).getCreatedDate());
        }
      if(arrayList.get(position).getStatus().equals("1")) {
            holder.cardUser.setVisibility(View.GONE);
            holder.cardAdmin.setVisibility(View.VISIBLE);
            holder.txtAdmin.setText("" + arrayList.get(position).getMessage());
            holder.txtAdminTime.setText("" + arrayList.get(position).getCreatedDate());
        }
        return view;
    }

    /**
     * The Header View. The Header View Contains A TextView
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // Header views are reused through convertView and their holder tag; the TextView is looked
        // up but given no text, so the header shows whatever its layout defines.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.header, parent, false);
            holder.text = convertView.findViewById(R.id.text1);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // A constant id places every row under the same single header.
        return 1212;
    }


    class HeaderViewHolder {
        TextView text;
    }

    class ViewHolder {
        TextView txtAdminTime;
        TextView txtAdmin;
        TextView txtUserTime;
        TextView txtUser;
        MaterialCardView cardAdmin,cardUser;
    }
}
