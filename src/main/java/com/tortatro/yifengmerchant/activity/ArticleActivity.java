/*
 * Shows the merchant's article list under a swipeable image banner, with a header bar that fades
 * in as the page scrolls. Articles come from the article service ten at a time, filtered by the
 * logged-in merchant id. The first load, retries, pull-to-refresh and load-more all report to
 * articleListener, which fills articleList and switches between the list, an empty view and a
 * no-network view. ImageHandler auto-advances the banner and receives pause and page-changed
 * messages from the pager listeners. Two receivers reload the list on a global broadcast and mark
 * an article read on a local one.
 */
package com.tortatro.yifengmerchant.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.helper.PullDownHandler;
import com.tortatro.yifengmerchant.adapter.ArticleAdapter;
import com.tortatro.yifengmerchant.adapter.ImageViewPageAdapter;
import com.tortatro.yifengmerchant.listener.ScrollViewListener;
import com.tortatro.yifengmerchant.model.ArticleInfo;
import com.tortatro.yifengmerchant.service.ServiceFactory;
import com.tortatro.yifengmerchant.service.base.BaseListListener;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.BitmapUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.PrefUtil;
import com.tortatro.yifengmerchant.utils.SystemBarTintManager;
import com.tortatro.yifengmerchant.view.AdsDialog;
import com.tortatro.yifengmerchant.view.CustomScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InlinedApi")
public class ArticleActivity extends BaseActivity implements ScrollViewListener{
    private static final String TAG = ArticleActivity.class.getSimpleName();
    private View headerbar_backgroud;
    private View headerbar;
    private ImageView backIcon;
    private View noDataView;
    private View noNetworkView;
    private ProgressBar loadingView;
    /**
     * Used only until initView recomputes it from the screen width. It is also the scroll distance
     * over which the header background fades in.
     */
    private int bannerHeight = 154;
    private View userGuideView;
    private ViewPager mViewPager;
    private ImageViewPageAdapter mViewPagerAdapter;
    private List<View> mListViews = new ArrayList<View>();
    private LinearLayout mPagerControllView;
    private ListView articleListView;
    /**
     * A field initializer, so the handler exists before initViewPager queues its first message.
     */
    private ImageHandler imagehandler = new ImageHandler(new WeakReference<ArticleActivity>(this));
    private ImageView[] pageControllIndicators;;
    private ArticleAdapter articleAdapter;
    // pull view
    private PullToRefreshLayout pullView;
    /**
     * Page last requested. onLoadMore raises it, onList lowers it again when that page comes back
     * empty, and it resets to 1 whenever page 1 arrives.
     */
    private int pageNum = 1;
    /**
     * Raw list shared with ArticleAdapter. Item clicks and the read-flag receiver index into it by
     * list position, so its order must match what the adapter shows.
     */
    private List articleList = new ArrayList();
    private SystemBarTintManager tintManager;

    public ArticleAdapter getArticleAdapter() {
        return articleAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both this call and initWindow come before setContentView, because window features must
        // be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initWindow();
        setContentView(R.layout.activity_myarticles);

        initView();
        // The first load passes true. Retries from the no-network view and from the refresh
        // broadcast pass false.
        loadArticles(true);
        registerBoradcastReceiver();
    }

    private void initView() {
        // Banner height follows the display width; for example, a 720-pixel-wide screen gives
        // (int)(720 * 0.46296296) = 333.
        bannerHeight = (int)(getWindowManager().getDefaultDisplay().getWidth() * 0.46296296f);
        Log.d(TAG, "Article banner height ==> " + bannerHeight);
        findViewById(R.id.article_banner_view).getLayoutParams().height = bannerHeight;
        headerbar_backgroud = findViewById(R.id.headerbar_backgroud);
        // Both header layers are raised above the scroll content, so the fading background and the
        // icons over it stay on top.
        headerbar_backgroud.bringToFront();
        headerbar = findViewById(R.id.headerbar);
        headerbar.bringToFront();
        loadingView = (ProgressBar) findViewById(R.id.loading);
        noDataView = findViewById(R.id.no_loading_data);
        noNetworkView = findViewById(R.id.no_network_content);
        pullView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
       
        backIcon = (ImageView) findViewById(R.id.header_back);
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noNetworkView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                loadArticles(false);
            }
        });

        articleAdapter = new ArticleAdapter(articleList, ArticleActivity.this);
        articleListView = (ListView) findViewById(R.id.article_list);
        articleListView.setAdapter(articleAdapter);

        articleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "article " + position + " clicked");
                // The position indexes articleList directly. The same position goes into the
                // extras so that a later articlePosition broadcast can name this item.
                Object itemObj = articleList.get(position);
                if (itemObj instanceof ArticleInfo) {
                    ArticleInfo articleInfo = (ArticleInfo) itemObj;
                    Intent intent = new Intent(ArticleActivity.this, ArticleDetailActivity.class);

                    intent.putExtra("articleId", articleInfo.getBlog_Article_Id());
                    intent.putExtra("articlePosition", position);
                    startActivity(intent);
                }
            }
        });

        // pull view listener
        pullView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // actual query
                Map filterMap = new HashMap();
                filterMap.put("merchantId", AuthUtil.getUserId(ArticleActivity.this));
                // Refresh always asks for page 1 with 10 items; updateArticleList clears the list
                // and resets pageNum for page 1.
                ServiceFactory.getArticleService(ArticleActivity.this, false).getList(filterMap, 1, 10, articleListener);
                // Schedules PullDownHandler with the layout one second after the request is sent,
                // whenever the response actually arrives.
                PullDownHandler pullDownHandler = new PullDownHandler(pullToRefreshLayout);
                pullDownHandler.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                pageNum++;
                // actual query
                Map filterMap = new HashMap();
                filterMap.put("merchantId", AuthUtil.getUserId(ArticleActivity.this));
                // pageNum was raised before this request. If the page comes back empty, onList
                // lowers it, so the next load-more asks for the same page again.
                ServiceFactory.getArticleService(ArticleActivity.this, false).getList(filterMap, pageNum, 10, articleListener);
                PullDownHandler pullDownHandler = new PullDownHandler(pullToRefreshLayout);
                pullDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });

        userGuideView = findViewById(R.id.user_guide_btn);
        userGuideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AdsDialog(ArticleActivity.this, new int[]{ R.drawable.marketself_guide }).show();
            }
        });

        // init view pager
        initViewPager();

        // bind scroll listener
        CustomScrollView scrollView = (CustomScrollView) findViewById(R.id.article_scrollview);
        scrollView.setScrollViewListener(this);

        showSelfmarkGuideIfFirstAccess();
        
        // Registered with the local broadcast manager, separate from the global receiver that
        // registerBoradcastReceiver adds in onCreate.
        LocalBroadcastManager.getInstance(this).registerReceiver(articleListChangedReceiver,
                new IntentFilter("com.tortatro.yifengmerchant.articleListChanged"));
    }

    private void showSelfmarkGuideIfFirstAccess() {
        String showSelfmarkGuide = PrefUtil.getString(this, "selfmarkGuideIfFirstAccess");
        // A missing value or "0" shows the guide once and stores "1", so later visits skip it.
        if (CommonUtil.isEmpty(showSelfmarkGuide) || showSelfmarkGuide.equals("0")) {
            // show adv page
            new AdsDialog(ArticleActivity.this, new int[]{ R.drawable.marketself_guide }).show();
            PrefUtil.putString(this, "selfmarkGuideIfFirstAccess", "1");
        }
    }


    private void initViewPager() {
        // Cleared first so that a repeated call does not keep the earlier banner views.
        mListViews.clear();
        int []imageResources = new int[] {R.drawable.selfmark_banner_1, R.drawable.selfmark_banner_2};

        for(int i = 0, len = imageResources.length; i < len; i++) {
            View ad = LayoutInflater.from(getApplicationContext()).inflate(R.layout.article_banner_image, null);
            ImageView imageView = (ImageView) ad.findViewById(R.id.template_image);
            // The tag holds the banner index; the click listener below does nothing.
            ad.setTag(i);
            ad.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            imageView.setImageResource(imageResources[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            mListViews.add(ad);
        }

        mViewPager = (ViewPager) findViewById(R.id.article_banner);
        mViewPagerAdapter = new ImageViewPageAdapter(mListViews);
        mViewPager.setAdapter(mViewPagerAdapter);

        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch. With exactly one banner view the pager
                // therefore cannot be swiped, while with the two views built above it returns
                // false and swiping works.
                return null !=  mListViews && mListViews.size() == 1;
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(null != mListViews && mListViews.size() > 1) {
                    // Passes the new position so that the handler's next automatic advance
                    // continues from the page the user moved to.
                    imagehandler.sendMessage(Message.obtain(imagehandler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
                    if(mListViews.size() > 0) {
                        // The page position is reduced modulo the view count to pick an indicator;
                        // for example, position 5 with two views highlights indicator 1.
                        setImageBackground(position % mListViews.size());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 只有一个视图时，不滑动
                if(null != mListViews && mListViews.size() == 1) {
                    return;
                }

                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // Dragging pauses rotation, because handling any message drops the pending
                        // advance. Reaching idle queues the next advance after MSG_DELAY.
                        imagehandler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        imagehandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                        break;
                    default:
                        break;
                }
            }
        });

		// Starts automatic rotation; the first advance comes MSG_DELAY (5000 ms) after setup.
		imagehandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);

        // setup page controll
        mPagerControllView = (LinearLayout) findViewById(R.id.article_banner_controllbar);
        // One indicator per banner image, with the first highlighted to match the starting page.
        initCirclePoints(imageResources.length);
    }

    private void loadArticles(boolean isDispay) {
        // Clears both status views and shows the spinner before the request; articleListener's
        // onFinish hides the spinner again.
        noDataView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        Map filterMap = new HashMap();
        filterMap.put("merchantId", AuthUtil.getUserId(this));

        // Always asks for page 1 with ten items, so the result replaces the list instead of adding
        // to it.
        ServiceFactory.getArticleService(this, isDispay).getList(filterMap, 1, 10, articleListener);
    }

    private void updateArticleList(List<ArticleInfo> infos, int page) {
        Log.d(TAG, "updateArticleList, artile list size ==>" + infos.size());

        // Page 1 replaces the list and resets paging. Any later page is appended after the items
        // already shown.
        if (page == 1) {
            articleList.clear();
            pageNum = 1;
        }

        articleList.addAll(infos);
        articleAdapter.notifyDataSetChanged();
    }

    private BaseListListener articleListener = new BaseListListener(this) {

        @Override
        public void onList(List infos, int page) {
            Log.d(TAG, "Article list retrieved ==> " + (null != infos ? infos.size() : "null"));
            if (null != infos) {
                updateArticleList(infos, page);
                noDataView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.GONE);
                articleListView.setVisibility(View.VISIBLE);
                articleAdapter.notifyDataSetChanged();
            } else {
                // After a load-more, a null result only undoes the pageNum increment and keeps the
                // list. On page 1 it means there are no articles, so the empty view replaces the
                // list.
                Toast.makeText(ArticleActivity.this, "没有更多的文章啦", Toast.LENGTH_SHORT).show();
                if (pageNum > 1) {
                    pageNum--;
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    noNetworkView.setVisibility(View.GONE);
                    articleListView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onNetworkError(String code, String msg) {
            // Network and server errors show the same view, and tapping it retries with
            // loadArticles(false).
            noDataView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
            articleListView.setVisibility(View.GONE);
        }

        @Override
        public void onServerError(String code, String msg) {
            noDataView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
            articleListView.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            loadingView.setVisibility(View.GONE);
        }
    };
    BroadcastReceiver articleListChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1 and nothing changes. Otherwise the value indexes
            // articleList, in the same form as the articlePosition put into the detail intent on
            // item click.
            int updateArticelPosition = intent.getIntExtra("articlePosition", -1);
            if (updateArticelPosition >= 0) {
                ArticleInfo info = (ArticleInfo)articleList.get(updateArticelPosition);
                // Only an unread item ("0") is flipped to "1" and redrawn; an item already marked
                // read is left alone.
                if (info.getBlog_Article_ReadFlag().equals("0")) {
                    info.setBlog_Article_ReadFlag("1");
                    articleAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    @SuppressLint("NewApi")
    private void initCirclePoints(int num) {
        pageControllIndicators = new ImageView[num];
        // Old indicators are removed so that repeated calls do not stack them.
        mPagerControllView.removeAllViews();

        for(int i = 0; i < num; i++) {
            pageControllIndicators[i] = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 5 dp right margin converted to pixels separates neighbouring indicators.
            lp.setMargins(0, 0, CommonUtil.dip2px(this, 5.0f), 0);
            pageControllIndicators[i].setLayoutParams(lp);
            mPagerControllView.addView(pageControllIndicators[i]);
        }

        for (int i = 0; i < pageControllIndicators.length; i++) {
            if (i == 0) {
                pageControllIndicators[i].setBackgroundDrawable(BitmapUtils.readBitmapDrawable(this, R.drawable.page_controll_indicator_focused));
            } else {
                pageControllIndicators[i].setBackgroundDrawable(BitmapUtils.readBitmapDrawable(this, R.drawable.page_controll_indicator));
            }
        }
    }

    private void setImageBackground(int position) {
        for (int i = 0; i < pageControllIndicators.length; i++) {
            if (i == position) {
                pageControllIndicators[i].setBackgroundDrawable(BitmapUtils.readBitmapDrawable(this, R.drawable.page_controll_indicator_focused));
            } else {
                pageControllIndicators[i].setBackgroundDrawable(BitmapUtils.readBitmapDrawable(this, R.drawable.page_controll_indicator));
            }
        }
    }

    // banner image switch
    private static class ImageHandler extends Handler {
        /**
         * 请求更新显示的View。
         */
        protected static final int MSG_UPDATE_IMAGE  = 1;
        /**
         * 请求暂停轮播。
         */
        protected static final int MSG_KEEP_SILENT   = 2;
        /**
         * 请求恢复轮播。
         */
        protected static final int MSG_BREAK_SILENT  = 3;
        /**
         * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
         * 例如当用户从第3页手动滑动到第4页时，如果不记录新的页号，会继续从第3页开始轮播。
         */
        protected static final int MSG_PAGE_CHANGED  = 4;

        // 轮播间隔时间
        protected static final long MSG_DELAY = 5000;

        // 使用弱引用避免Handler泄露
        private WeakReference<ArticleActivity> weakReference;
        /**
         * Page counter passed to setCurrentItem. It increases by one on each automatic advance,
         * with no upper bound here, and MSG_PAGE_CHANGED overwrites it.
         */
        private int currentItem = 0;

        protected ImageHandler(WeakReference<ArticleActivity> wk) {
            weakReference = wk;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ArticleActivity mSlideShowActivity = weakReference.get();
            if (null == mSlideShowActivity) {
                // Activity已经回收，无需再处理UI了
                return ;
            }

            // 检查消息队列并移除未发送的消息，这主要是防止过度刷新
            if (mSlideShowActivity.imagehandler.hasMessages(MSG_UPDATE_IMAGE)) {
                mSlideShowActivity.imagehandler.removeMessages(MSG_UPDATE_IMAGE);
            }
            // Pending advances were just removed, so every message, including MSG_PAGE_CHANGED,
            // cancels the running timer. Only MSG_UPDATE_IMAGE, MSG_BREAK_SILENT and the pager's
            // idle callback queue a new one.
            switch (msg.what) {
            case MSG_UPDATE_IMAGE:
                currentItem++;
                // Selecting the page makes the pager's onPageSelected post MSG_PAGE_CHANGED with
                // this same index.
                mSlideShowActivity.mViewPager.setCurrentItem(currentItem, true);
                // 准备下次播放
                mSlideShowActivity.imagehandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_KEEP_SILENT:
                // 只要不发送消息就暂停了
                break;
            case MSG_BREAK_SILENT:
                mSlideShowActivity.imagehandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;
            case MSG_PAGE_CHANGED:
                // 记录当前的页号，避免播放的时候页面显示不正确。
                currentItem = msg.arg1;
                break;
            default:
                break;
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The background stays transparent above the top and opaque past the banner, and fades
        // linearly in between; for example, y = 100 with bannerHeight 333 gives an alpha of about
        // 0.3.
        if (y < 0) {
            headerbar_backgroud.setAlpha(0.0f);
        } else if (y > bannerHeight) {
            headerbar_backgroud.setAlpha(1.0f);
        } else {
            headerbar_backgroud.setAlpha((float)y / bannerHeight);
        }
    }
    @Override
    public void onDestroy() {
        // Both the global receiver and the local articleListChanged receiver are unregistered here.
        unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(articleListChangedReceiver);
        super.onDestroy();
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the refresh action reloads, which restarts from page 1 with the spinner shown.
            if (action.equals("com.tortatro.yifengmerchant.refresh.article")) {
                loadArticles(false);
            }
        }
    };
    
    private void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.tortatro.yifengmerchant.refresh.article");
        //注册广播        
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow(){
        // On API 19 and above, the status and navigation bars become translucent and the status
        // bar is tinted with selfmark_color. On older versions tintManager stays null.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.selfmark_color));
            tintManager.setStatusBarTintEnabled(true);
        }
    }
}
