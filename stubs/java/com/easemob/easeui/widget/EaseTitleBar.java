// Stand-in for EaseUI's com.easemob.easeui.widget.EaseTitleBar (EaseUI is not served by any registry).
// A title bar: a left button (image), a centred title and a right area (a RelativeLayout holding
// the image R.id.right_image), from the layout ease_widget_title_bar.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortatro.yifengmerchant.R;

public class EaseTitleBar extends RelativeLayout {

    private RelativeLayout leftLayout;
    private ImageView leftImage;
    private TextView titleView;
    private RelativeLayout rightLayout;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes go only to the superclass, so a title, left image, right image or
        // background set in the layout XML is ignored here. EaseUI's title bar applies them.
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        leftImage = (ImageView) findViewById(R.id.left_image);
        titleView = (TextView) findViewById(R.id.title);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }
}
