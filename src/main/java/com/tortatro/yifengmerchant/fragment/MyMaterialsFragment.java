/*
 * Sets up a two-page tab screen: a ViewPager holding an all-materials child fragment and an
 * on-materials child fragment, two tab labels, a sliding underline image and a create button.
 * Tapping a tab moves the pager, and the page-change listener recolors the labels and slides the
 * underline between offset and half the screen width, remembering the page in currIndex. The
 * create button reads the certification status from AuthUtil and either shows a toast or opens
 * TypeActivity for a result. InitWidth must run before any page change, because the listener reads
 * ivBottomLine and position_one.
 */
package com.tortatro.yifengmerchant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.TypeActivity;
import com.tortatro.yifengmerchant.adapter.MaterialFragmentPagerAdapter;
import com.tortatro.yifengmerchant.utils.AuthUtil;

import java.util.ArrayList;

/**
 * 主界面的我的素材属性
 */
public class MyMaterialsFragment extends Fragment {

    /**
     * Request code given to startActivityForResult when TypeActivity is opened, so the returning
     * result can be matched to this fragment.
     */
    private static final int CREATE_MATERIAL = 1;
    private static final String TAG = "MyMaterialsFragment";
    /**
     * 页卡总数
     **/
    public static final int num = 2;
    private ViewPager mPager;// 页卡内容
    Fragment onMaterialFragment, allMaterialFragment;
    private ArrayList<Fragment> fragmentsList;
    private ImageView ivBottomLine;
    private TextView tvTabNew, tvTabHot;
    private int bottomLineWidth;// 动画图片宽度
    private int offset = 0;// 动画图片偏移量
    private int position_one;// 页卡1 ->页卡2 偏移量

    /**
     * Page handled last by onPageSelected; comparing it with the new page decides which way the
     * underline slides.
     */
    private int currIndex = 0;// 当前页卡编号
    private TextView createBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mymaterials, container, false);

        // InitWidth reads display metrics through the host activity, so it runs only while one is
        // attached; it fills ivBottomLine and position_one for the page listener.
        if (getActivity() != null) {
            // 初始化动画
            InitWidth(view);
        }

        tvTabNew = (TextView) view.findViewById(R.id.tv_tab_1);
        tvTabHot = (TextView) view.findViewById(R.id.tv_tab_2);
        createBtn = (TextView) view.findViewById(R.id.material_new_btn);
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 首先判断是否认证通过
                String certStatus = AuthUtil.getCertStatus(getActivity());
                // Only the exact status "0" blocks creation; any other returned value opens
                // TypeActivity.
                if (certStatus.equals("0")) {// 尚未认证
                    reminderUser();
                } else {
                    Intent toTypeIntent = new Intent(getActivity(), TypeActivity.class);
                    toTypeIntent.putExtra("sourceFlag", "3");
                    startActivityForResult(toTypeIntent, CREATE_MATERIAL);
                }
            }
        });
        tvTabNew.setOnClickListener(new MyOnClickListener(0));
        tvTabHot.setOnClickListener(new MyOnClickListener(1));
        mPager = (ViewPager) view.findViewById(R.id.vPager);
        // Insertion order fixes page indices: index 0 is the all-materials page under tvTabNew,
        // index 1 the on-materials page under tvTabHot, matching the indices given to
        // MyOnClickListener.
        fragmentsList = new ArrayList<Fragment>();
        allMaterialFragment = new MyAllMaterialsFragment();
        onMaterialFragment = new MyOnMaterialsFragment();
        fragmentsList.add(allMaterialFragment);
        fragmentsList.add(onMaterialFragment);
        // 给ViewPager设置适配器
        mPager.setAdapter(new MaterialFragmentPagerAdapter(getChildFragmentManager(), fragmentsList));
        // 设置ViewPager的页面发生改变时的监听器
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(0);

        return view;
    }

    /*
     * 初始化动画
     */
    private void InitWidth(View view) {
        ivBottomLine = (ImageView) view.findViewById(R.id.iv_bottom_line);
        // Taken from the declared layout params rather than a measured size; the slide offsets
        // below do not depend on it.
        bottomLineWidth = ivBottomLine.getLayoutParams().width;

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        offset = 0;
        // With offset 0 on a 1080-pixel-wide screen, position_one is 540, so the underline moves
        // from x 0 under the first tab to x 540 under the second, each tab spanning half the
        // screen.
        position_one = screenW / 2 + offset;
    }

    /**
     * Holds the page index its tab selects; the page-change listener then does the recoloring and
     * underline movement.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // A translation is built only when arriving from the other page; for example,
            // selecting page 0 from page 1 slides from position_one back to offset.
            Animation animation = null;
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(position_one, offset, 0, 0);
                        if (getActivity() != null) {
                            tvTabHot.setTextColor(getActivity().getResources().getColor(R.color.black));
                        }
                    }
                    // The newly selected tab is highlighted here, while the branch above reset the
                    // previously selected tab to black.
                    tvTabNew.setTextColor(getActivity().getResources().getColor(R.color.pre_main_color));
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, position_one, 0, 0);
                        if (getActivity() != null) {
                            tvTabNew.setTextColor(getActivity().getResources().getColor(R.color.black));
                        }
                    }
                    tvTabHot.setTextColor(getActivity().getResources().getColor(R.color.pre_main_color));
                    break;
                default:
                    break;
            }
            // Stored before animating so the next selection is compared against this page.
            currIndex = arg0;
            // TranslateAnimation does not move the view's layout position, so filling after keeps
            // the underline drawn at its end point.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            ivBottomLine.startAnimation(animation);
        }
    }

    /**
     * Shown when the certification status is "0"; nothing is opened.
     */
    private void reminderUser() {
        Toast.makeText(getActivity(), "对不起，尚未认证，不能添加", Toast.LENGTH_SHORT).show();
    }
}
