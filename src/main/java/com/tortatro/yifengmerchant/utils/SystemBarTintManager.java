/*
 * Lays a coloured strip over the top of an activity's window. The constructor builds a hidden
 * full-width view and adds it to the decor view, and the two setters later show it and colour it.
 * Its height starts from CommonUtil.getStatusBarHeight and then follows the window's top inset
 * whenever insets are applied to the view.
 */
package com.tortatro.yifengmerchant.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar: a view laid over the top of the window, as
 * tall as the status bar the window has (the top inset it gets; none without a status bar).
 */
public class SystemBarTintManager {
    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight(activity));
        // Gravity TOP takes effect because the decor view is a FrameLayout, which is also why
        // FrameLayout params are used.
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                // Writes the new height straight into the existing params, and passes the insets
                // on unconsumed.
                v.getLayoutParams().height = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
        // Stays hidden until setStatusBarTintEnabled(true).
        mStatusBarTintView.setVisibility(View.GONE);
        decorView.addView(mStatusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }
}
