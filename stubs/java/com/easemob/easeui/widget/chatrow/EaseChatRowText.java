// Stand-in for EaseUI's own message row (EaseUI is not served by any registry).
// The row for every message the app draws no row for: its text (a file's name for a file or
// video), on the right for a sent message and on the left for a received one.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.TextMessageBody;

public class EaseChatRowText extends EaseChatRow {

    private TextView contentView;

    public EaseChatRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        contentView = new TextView(context);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setTextSize(16);
        addView(contentView);
    }

    @Override
    protected void onFindViewById() {
    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    protected void onSetUpView() {
        if (message.getBody() instanceof TextMessageBody) {
            // The text is set as it is, with no emoji images. EaseUI turns emoji codes in the text
            // into inline images.
            contentView.setText(((TextMessageBody) message.getBody()).getMessage());
        } else {
            contentView.setText(((FileMessageBody) message.getBody()).getFileName());
        }
        setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT);
    }

    @Override
    protected void onBubbleClick() {
    }
}
