// Stand-in for EaseUI's com.easemob.easeui.widget.EaseSwitchButton (EaseUI is not served by any registry).
// An on/off switch drawn as an image; the screen that holds it handles the click.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tortatro.yifengmerchant.R;

public class EaseSwitchButton extends ImageView {

    private boolean open;

    public EaseSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The switch always starts closed and its XML attributes are ignored. EaseUI's switch
        // takes its images and starting state from the layout.
        closeSwitch();
    }

    public void openSwitch() {
        open = true;
        setImageResource(R.drawable.toggle_btn_checked);
    }

    public void closeSwitch() {
        open = false;
        setImageResource(R.drawable.toggle_btn_unchecked);
    }

    public boolean isSwitchOpen() {
        return open;
    }
}
