// Stand-in for EaseUI's emoji entry (EaseUI is not served by any registry).
// One emoji of the input menu's emoji panel: the text it puts into the message.
package com.easemob.easeui.domain;

public class EaseEmojicon {

    private final String emojiText;

    public EaseEmojicon(String emojiText) {
        this.emojiText = emojiText;
    }

    public String getEmojiText() {
        return emojiText;
    }
}
