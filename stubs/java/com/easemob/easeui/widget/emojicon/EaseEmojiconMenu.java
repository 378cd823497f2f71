// Stand-in for EaseUI's com.easemob.easeui.widget.emojicon.EaseEmojiconMenu (EaseUI is not served by any registry).
// The emoji panel of the input menu: a grid of the emoji of every group added; a tap hands the
// emoji to the listener (the input menu puts its text into the message).
package com.easemob.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.domain.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class EaseEmojiconMenu extends GridView {

    /**
     * EaseUI's listener also has onDeleteImageClicked, and its menu is a paged panel with group
     * tabs. Here it is a single plain grid of emoji texts.
     */
    public interface EaseEmojiconMenuListener {
        void onExpressionClicked(EaseEmojicon emojicon);
    }

    private final List<EaseEmojicon> emojicons = new ArrayList<EaseEmojicon>();
    private final List<String> texts = new ArrayList<String>();
    private final ArrayAdapter<String> adapter;
    private EaseEmojiconMenuListener listener;

    public EaseEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, texts);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onExpressionClicked(emojicons.get(position));
                }
            }
        });
    }

    public void setEmojiconMenuListener(EaseEmojiconMenuListener listener) {
        this.listener = listener;
    }

    public void addEmojiconGroup(EaseEmojiconGroupEntity group) {
        for (EaseEmojicon emojicon : group.getEmojiconList()) {
            emojicons.add(emojicon);
            texts.add(emojicon.getEmojiText());
        }
        adapter.notifyDataSetChanged();
    }
}
