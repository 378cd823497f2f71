// Stand-in for EaseUI's base fragment (EaseUI is not served by any registry).
// Once the view and the activity exist, finds the views (initView) and then fills them (setUpView).
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class EaseBaseFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected abstract void initView();

    protected abstract void setUpView();
}
