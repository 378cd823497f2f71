// Stand-in for EaseUI's com.easemob.easeui.widget.chatrow.EaseChatRow (EaseUI is not served by any registry).
// One message row of the chat list, built in code: the time, then for a received message the
// sender's avatar and nick name, then the content a subclass adds in onInflatView. A click on the
// content's bubble (R.id.bubble_field, else the whole content) goes to the chat screen's listener
// first and to onBubbleClick when the listener leaves it; a click on the avatar goes to the listener.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.tortatro.yifengmerchant.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class EaseChatRow extends LinearLayout {

    protected LayoutInflater inflater;
    protected Context context;
    protected EMMessage message;
    protected TextView timeStampView;
    protected TextView usernickView;

    private LinearLayout userLayout;
    private EaseChatMessageList.MessageListItemClickListener itemClickListener;

    public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);

        timeStampView = new TextView(context);
        timeStampView.setGravity(Gravity.CENTER_HORIZONTAL);
        timeStampView.setTextSize(12);
        addView(timeStampView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        userLayout = new LinearLayout(context);
        userLayout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView userAvatarView = new ImageView(context);
        // Every sender gets the default avatar. EaseUI loads the user's own avatar through
        // EaseUserUtils.
        userAvatarView.setImageResource(R.drawable.em_default_avatar);
        int avatarSize = 4 * padding;
        userLayout.addView(userAvatarView, new LayoutParams(avatarSize, avatarSize));
        usernickView = new TextView(context);
        usernickView.setPadding(padding, 0, 0, 0);
        userLayout.addView(usernickView);
        addView(userLayout);

        onInflatView();
        onFindViewById();
        View bubbleLayout = findViewById(R.id.bubble_field);
        if (bubbleLayout == null) {
            bubbleLayout = getChildAt(getChildCount() - 1);
        }
        bubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null || !itemClickListener.onBubbleClick(EaseChatRow.this.message)) {
                    onBubbleClick();
                }
            }
        });
        bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onBubbleLongClick(EaseChatRow.this.message);
                }
                return true;
            }
        });
        userAvatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onUserAvatarClick(EaseChatRow.this.message.getFrom());
                }
            }
        });
    }

    /** Binds the row to a message; the list calls it for every message it shows in this row. */
    public void setUpView(EMMessage message, EaseChatMessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.itemClickListener = itemClickListener;
        // The time is shown on every row. EaseUI shows it on the first row and otherwise only when
        // the message is not close in time to the one before it.
        timeStampView.setVisibility(VISIBLE);
        timeStampView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.getMsgTime())));
        if (message.direct == EMMessage.Direct.RECEIVE) {
            EaseUser user = EaseUserUtils.getUserInfo(message.getFrom());
            usernickView.setText(user != null && user.getNick() != null ? user.getNick()
                    : message.getStringAttribute("name", message.getFrom()));
            userLayout.setVisibility(VISIBLE);
        } else {
            userLayout.setVisibility(GONE);
        }
        onSetUpView();
    }

    /** Adds the row's content views to this row. */
    protected abstract void onInflatView();

    protected abstract void onFindViewById();

    /** For a change of the message's send state; the stand-in sends at once, so it never calls it. */
    protected abstract void onUpdateView();

    /** Fills the content views from {@link #message}. */
    protected abstract void onSetUpView();

    protected abstract void onBubbleClick();
}
