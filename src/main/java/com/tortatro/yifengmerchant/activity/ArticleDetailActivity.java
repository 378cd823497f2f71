/*
 * Shows one article in a WebView. onCreate sets up the WebView, progress bar, back button and
 * share button, then initData posts a request on the thread pool. The request goes either to the
 * "dataUrl" extra with no parameters, or to the read endpoint with the account id, account type
 * and article id. The handler keeps the first parsed article, which enables sharing, and loads its
 * source URL with user and article ids appended. A 200 reply also sends a global refresh broadcast
 * and a local user-init broadcast; any other code hides the WebView and shows the no-content view.
 */
package com.tortatro.yifengmerchant.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.helper.ArticleHelper;
import com.tortatro.yifengmerchant.model.ArticleInfo;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.AuthUtil;
import com.tortatro.yifengmerchant.utils.CommonUtil;
import com.tortatro.yifengmerchant.utils.JsonParser;
import com.tortatro.yifengmerchant.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ArticleDetailActivity extends BaseActivity {

    private static final String TAG = "ArticleDetailActivity";
    private ImageView backIcon;

    private WebView mWebView;
    private View mMainLoading;
    private View mNoCentent;
    private View mShareButton;

    private SystemBarTintManager tintManager;
    private String mUrl;
    /**
     * Taken from the "articlePosition" extra; -1 when the extra is missing.
     */
    private int articlePosition = -1;

    /**
     * Stays null until the first article is parsed, so the share button does nothing before then
     * or after a failed parse.
     */
    private ArticleInfo article;

    @SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this and
        // initWindow come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        initWindow();
        setContentView(R.layout.activity_article_detail);

        articlePosition = getIntent().getIntExtra("articlePosition", -1);

        mNoCentent = findViewById(R.id.no_content);
        mWebView = (WebView) findViewById(R.id.article_detail_page);

        // The WebView starts visible; only a non-200 reply in initData swaps it for the no-content
        // view.
        mNoCentent.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps every navigation inside this WebView
            // instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Load the url in current web view
                mWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
            }
        });

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.article_progress_bar);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it again if hidden, so a later
                // navigation brings the bar back.
                if (newProgress == 100)
                    progressBar.setVisibility(View.INVISIBLE);
                else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        backIcon = (ImageView) findViewById(R.id.header_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mShareButton = findViewById(R.id.article_share_btn);
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (article != null) {
                	ArticleHelper.getInstance().gotoWxSharingActivity(ArticleDetailActivity.this, article);
                }
            }
        });

        // May be null; it is only sent when no "dataUrl" extra is given.
        final String articleId = getIntent().getStringExtra("articleId"); // Get article id
        initData(articleId);
    }

    /**
     * Appends "?mkid=<user id>&artid=<article id>" to the source URL, e.g. source ".../a.html",
     * user 7 and article 12 give ".../a.html?mkid=7&artid=12".
     */
    private void updateArticle(ArticleInfo articleInfo) {
        String mkid = AuthUtil.getUserId(this);
        String url = articleInfo.getBlog_Article_SourceUrl()
                + "?mkid=" + mkid + "&artid=" + articleInfo.getBlog_Article_Id();
        Log.d(TAG, "Article detail url ==> " + url);
        mWebView.loadUrl(url);
    }

    @SuppressLint("HandlerLeak")
    private void initData(String articleId) {
        mUrl = getIntent().getStringExtra("dataUrl");
        List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        String url = "";
        // A non-empty "dataUrl" wins, and pairList then stays empty.
        if (!CommonUtil.isEmpty(mUrl)) {
            url = mUrl;
        } else {
            pairList.add(new BasicNameValuePair("acctId", AuthUtil.getUserId(ArticleDetailActivity.this)));
            pairList.add(new BasicNameValuePair("acctType", "merchant"));
            pairList.add(new BasicNameValuePair("articleId", articleId));
            url = "https://api.merchant-service.example/blog/article/read_article";
        }

        // The Handler is created on the main thread, so handleMessage runs there and may touch
        // views and show toasts.
        HttpPostThread thread = new HttpPostThread(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String retString = null;
                if (msg.what == 200) {
                    retString = (String) msg.obj;
                    List<ArticleInfo> list = JsonParser.parseArticleList(retString);
                    // Only the first parsed article is used; an empty or null list shows a failure
                    // toast and leaves the page blank.
                    if (list != null && list.size() > 0) {
                        article = list.get(0);
                        updateArticle(article);
                    } else {
                        Toast.makeText(ArticleDetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "article detail ==> " + retString);
                    }

                    // Both broadcasts go out on every 200 reply, even when parsing found no
                    // article.
                    Intent intent = new Intent("com.tortatro.yifengmerchant.refresh.article");
                    sendBroadcast(intent);

                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ArticleDetailActivity.this);
                    Intent intentForRefresh = new Intent("com.tortatro.yifengmerchant.inituser");
                    localBroadcastManager.sendBroadcast(intentForRefresh);

                } else { // Fail to return the required data
                    // For non-200 codes retString stays null, so the log below prints null.
                    mNoCentent.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                }
                Log.d(TAG, "ArticleReading Result: " + retString);
            }
        }, url, pairList, 0);
        ThreadPoolUtils.execute(thread);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        // Below KitKat no flags are set and tintManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.main_color));
            tintManager.setStatusBarTintEnabled(true);
        }
    }
}
