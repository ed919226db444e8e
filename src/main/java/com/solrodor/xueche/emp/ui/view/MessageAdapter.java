/*
 * Shows a list of ListViewBean messages, each row with a two-digit sequence number, its message
 * text and its value. addMessage appends an entry, refreshes the list, and schedules removal of
 * the oldest entry three seconds later, so entries leave in arrival order. getView binds rows
 * through a holder cached in each row's tag.
 */
package com.solrodor.xueche.emp.ui.view;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrodor.xueche.emp.R;
import com.solrodor.xueche.emp.bean.ListViewBean;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private static final String TAG = MessageAdapter.class.getSimpleName();

    private Activity activity;
    private List<ListViewBean> messages;
    private Handler handler = new Handler();

    public MessageAdapter(Activity activity, List<ListViewBean> messages) {
        this.activity = activity;
        this.messages = messages;
    }

    /**
     * Each call queues its own removal of index 0, not of the message just added. Adding A then B
     * makes the first timer remove A and the second remove B, as long as nothing else changed the
     * list. The size check stops a timer from failing if the list was emptied in the meantime.
     */
    public void addMessage(ListViewBean message) {
        messages.add(message);
        notifyDataSetChanged();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messages.size() > 0) {
                    messages.remove(0);
                    notifyDataSetChanged();
                }
            }
        }, 3000);
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_tv_msg, null, false);
            holder.numberText = convertView.findViewById(R.id.tv_no);
            holder.messageText = convertView.findViewById(R.id.tv_msg);
            holder.deductText = convertView.findViewById(R.id.tv_deductt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are numbered from 1 with at least two digits: position 0 shows 01, and position 11
        // shows 12.
        holder.numberText.setText(String.format("%02d", position + 1));
        holder.messageText.setText(messages.get(position).getMsg());
        holder.deductText.setText(messages.get(position).getValue() + "");
        return convertView;
    }

    static class ViewHolder {
        public TextView numberText;
        public TextView messageText;
        public TextView deductText;
    }
}
