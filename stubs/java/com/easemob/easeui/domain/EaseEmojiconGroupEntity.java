// Stand-in for EaseUI's emoji group (EaseUI is not served by any registry).
// A group of emoji that EaseEmojiconMenu.addEmojiconGroup adds to the emoji panel.
package com.easemob.easeui.domain;

import java.util.List;

public class EaseEmojiconGroupEntity {

    private final List<EaseEmojicon> emojiconList;

    public EaseEmojiconGroupEntity(List<EaseEmojicon> emojiconList) {
        this.emojiconList = emojiconList;
    }

    public List<EaseEmojicon> getEmojiconList() {
        return emojiconList;
    }
}
