// Stand-in for EaseUI's conversation list view (EaseUI is not served by any registry).
// One row per conversation (name, last message, its time, unread count), the pinned ones
// (setTopList) first on a grey ground, then the others; muted users (initDisturbList) get the
// mute mark. Rows are built in code.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.tortatro.yifengmerchant.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class EaseConversationList extends ListView {

    private List<EMConversation> conversations = new ArrayList<EMConversation>();
    private List<EMConversation> topList = new ArrayList<EMConversation>();
    private Set<String> disturbSet = new HashSet<String>();
    private final ConversationAdapter adapter = new ConversationAdapter();

    public EaseConversationList(Context context) {
        this(context, null);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void init(List<EMConversation> conversations) {
        this.conversations = conversations;
        adapter.notifyDataSetChanged();
    }

    public void setTopList(List<EMConversation> topList) {
        this.topList = topList;
        adapter.notifyDataSetChanged();
    }

    public void initDisturbList(Set<String> disturbSet) {
        this.disturbSet = disturbSet;
        adapter.notifyDataSetChanged();
    }

    public EMConversation getItem(int position) {
        return position < topList.size() ? topList.get(position) : conversations.get(position - topList.size());
    }

    public void notifyDataChange() {
        adapter.notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView name;
        TextView time;
        TextView unread;
        ImageView mute;
        TextView message;
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return topList.size() + conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return EaseConversationList.this.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                Context context = getContext();
                int padding = (int) (10 * getResources().getDisplayMetrics().density);
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(padding, padding, padding, padding);
                LinearLayout line = new LinearLayout(context);
                holder = new ViewHolder();
                holder.name = new TextView(context);
                holder.name.setTextSize(16);
                holder.name.setTypeface(Typeface.DEFAULT_BOLD);
                line.addView(holder.name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                holder.mute = new ImageView(context);
                holder.mute.setImageResource(R.drawable.em_icon_mute_on);
                line.addView(holder.mute);
                holder.unread = new TextView(context);
                holder.unread.setTextColor(Color.WHITE);
                holder.unread.setBackgroundResource(R.drawable.em_unread_count_bg);
                holder.unread.setPadding(padding / 2, 0, padding / 2, 0);
                line.addView(holder.unread);
                holder.time = new TextView(context);
                holder.time.setPadding(padding, 0, 0, 0);
                line.addView(holder.time);
                row.addView(line);
                holder.message = new TextView(context);
                holder.message.setSingleLine(true);
                row.addView(holder.message);
                row.setTag(holder);
                convertView = row;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EMConversation conversation = getItem(position);
            String username = conversation.getUserName();
            String name = username;
            if (conversation.isGroup()) {
                EMGroup group = EMGroupManager.getInstance().getGroup(username);
                if (group != null) {
                    name = group.getGroupName();
                }
            } else {
                EaseUser user = EaseUserUtils.getUserInfo(username);
                if (user != null && user.getNick() != null) {
                    name = user.getNick();
                }
            }
            holder.name.setText(name);
            holder.mute.setVisibility(disturbSet.contains(username) ? VISIBLE : GONE);
            int unread = conversation.getUnreadMsgCount();
            holder.unread.setText(String.valueOf(unread));
            holder.unread.setVisibility(unread > 0 ? VISIBLE : GONE);
            EMMessage last = conversation.getLastMessage();
            if (last != null) {
                holder.time.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(last.getMsgTime())));
                // A text body shows its text and any other body is cast to FileMessageBody for its
                // file name. EaseUI instead shows a per-type digest, such as a placeholder for an
                // image or voice message.
                holder.message.setText(last.getBody() instanceof TextMessageBody
                        ? ((TextMessageBody) last.getBody()).getMessage() : ((FileMessageBody) last.getBody()).getFileName());
            } else {
                holder.time.setText("");
                holder.message.setText("");
            }
            convertView.setBackgroundColor(position < topList.size() ? Color.rgb(0xEE, 0xEE, 0xEE) : Color.TRANSPARENT);
            return convertView;
        }
    }
}
