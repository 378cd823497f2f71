/*
 * Robolectric tests for the articles screen opened from the Me tab's market row. setUp resets the
 * backend, stores the seed merchant, builds the frame and taps the row. It then builds
 * ArticleActivity from the intent that tap returned, so each test starts from a reset backend and
 * a newly built screen. One test walks the list: the guide dialog, the banner, unread flags,
 * paging until the end toast, a refresh and the guide's second showing. The other opens an
 * article's page and waits for the list to show it as read.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.fragment.MeFragmentTest.meTab;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.pull;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.tap;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.PullToRefreshLayout;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.view.AdsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 39: the articles (微文) from the Me tab: the list with banner and guide, refresh, more, reading one. */
@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {
    private ArticleActivity articles;
    private ListView list;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        // The screen is built from the intent tap returned, so it gets whatever extras the row put
        // in that intent.
        Intent open = tap(meTab(frame).findViewById(R.id.market_row), ArticleActivity.class);
        articles = Robolectric.buildActivity(ArticleActivity.class, open).setup().get();
        list = (ListView) articles.findViewById(R.id.article_list);
    }

    private void awaitRows(final int n) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == n;
            }
        });
    }

    private int unreadFlag(int position) {
        // getView with a null convertView inflates a new row, so the flag reflects the adapter's
        // current data: VISIBLE for unread, INVISIBLE for read.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.ItemUnreadFlag).getVisibility();
    }

    @Test
    public void listShowsBannerGuideAndPagesThroughTheArticles() {
        // Right after opening, the guide is the latest dialog; the ShadowDialog.reset in
        // freshBackend keeps earlier tests' dialogs out.
        AdsDialog guide = (AdsDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        guide.findViewById(R.id.close_btn).performClick();
        assertFalse(guide.isShowing());
        // Banner pages and indicator dots must match, two of each.
        assertEquals(2, ((ViewPager) articles.findViewById(R.id.article_banner)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) articles.findViewById(R.id.article_banner_controllbar)).getChildCount());

        // The first page has 10 rows and one more page brings the total to 12, so the second page
        // holds 2 and the third is empty.
        awaitRows(10);
        assertEquals(View.VISIBLE, unreadFlag(0));
        assertEquals(View.INVISIBLE, unreadFlag(3));
        PullToRefreshLayout pullView = (PullToRefreshLayout) articles.findViewById(R.id.refresh_view);
        // false is a pull up to load more, and true further down is a pull down to refresh.
        pull(pullView, false);
        awaitRows(12);
        assertEquals("门店营销技巧第12讲", title(11));

        pull(pullView, false);
        // The empty third page produces the no-more toast and leaves the 12 rows in place.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有更多的文章啦".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(12, list.getAdapter().getCount());

        // a refresh starts over at the first page, and the next page after it is the second
        pull(pullView, true);
        awaitRows(10);
        pull(pullView, false);
        awaitRows(12);

        // the guide shows on the first visit only, and again on its button
        Robolectric.buildActivity(ArticleActivity.class).setup();
        // A second visit builds a new ArticleActivity but shows no dialog, so the latest dialog is
        // still the first guide.
        assertSame(guide, ShadowDialog.getLatestDialog());
        articles.findViewById(R.id.user_guide_btn).performClick();
        // The button opens a new guide dialog rather than showing the old one again.
        assertTrue(ShadowDialog.getLatestDialog() != guide && ShadowDialog.getLatestDialog().isShowing());
    }

    private String title(int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.ItemTitle)).getText().toString();
    }

    @Test
    public void readingAnArticleShowsItsPageAndMarksItRead() {
        awaitRows(10);
        assertEquals(View.VISIBLE, unreadFlag(0));
        tapRow(list, 0);
        Intent open = NoticeJobs.started(ArticleDetailActivity.class);
        // Row 0 is article 901, so the detail intent carries that id.
        assertEquals("901", open.getStringExtra("articleId"));
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get();
        final WebView page = (WebView) detail.findViewById(R.id.article_detail_page);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The check polls, so it also passes when the URL is loaded by work posted after
                // setup.
                return shadowOf(page).getLastLoadedUrl() != null;
            }
        });
        // The loaded URL carries the article id twice, in the path and as artid, together with the
        // merchant id as mkid.
        assertEquals("https://api.merchant-backend.example/blog/article/view/901?mkid=1001&artid=901", shadowOf(page).getLastLoadedUrl());

        // the list is reloaded on the read and shows the article read
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the first row of the list screen, which is still alive behind the detail,
                // until its flag turns invisible after the reload.
                return unreadFlag(0) == View.INVISIBLE;
            }
        });
        detail.findViewById(R.id.header_back).performClick();
        assertTrue(detail.isFinishing());
    }
}
