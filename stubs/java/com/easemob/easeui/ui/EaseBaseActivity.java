// Stand-in for EaseUI's com.easemob.easeui.ui.EaseBaseActivity (EaseUI is not served by any registry).
// A support FragmentActivity whose layouts can call back(View) from android:onClick.
package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

public class EaseBaseActivity extends FragmentActivity {

    public void back(View view) {
        finish();
    }
}
