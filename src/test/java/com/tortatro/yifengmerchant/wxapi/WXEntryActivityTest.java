/*
 * Checks sharing to WeChat from three places: the first article in the article list, the shop from
 * the Me tab, and a group buy's detail page, with WeChat set up as installed. Each share screen
 * builds a SendMessageToWX request, and the test checks its scene, title and web page link, then
 * plays back WeChat's answer. Only an article share that WeChat answers with OK sends the
 * share_article report, and the report's code must match the code in the shared link. A cancelled
 * answer, or a later shop share, must send none.
 */
package com.tortatro.yifengmerchant.wxapi;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.CANCEL;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.OK;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.answer;
import static com.tortatro.yifengmerchant.fragment.MeFragmentTest.meTab;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.shareTo;
import static com.tortatro.yifengmerchant.activity.NoticeJobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.ArticleActivity;
import com.tortatro.yifengmerchant.activity.FrameActivity;
import com.tortatro.yifengmerchant.activity.GrouponDetailActivity;
import com.tortatro.yifengmerchant.activity.NoticeJobs;
import com.tortatro.yifengmerchant.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/** Job 14: sharing an article, the shop or a group buy to WeChat, and the share_article report after WeChat's answer. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Path of the share report. The tests read the last parameters posted there and expect null
     * when none was posted.
     */
    private static final String SHARE_ARTICLE = "/blog/article/share_article";
    /**
     * The home screen, built anew before each test. Its Me tab holds the rows that open the
     * article list and the shop share.
     */
    private FrameActivity frame;

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        AppTestSupport.loginAsSeedMerchant();
        NoticeJobs.installWeChat();
        frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
    }

    /** The share screen of the first article, opened from its row's share icon in the article list. */
    private WXEntryActivity shareFirstArticle() {
        // The article list is started from the intent that tapping the Me tab's market row
        // produces.
        ArticleActivity articles = Robolectric.buildActivity(ArticleActivity.class,
                tap(meTab(frame).findViewById(R.id.market_row), ArticleActivity.class)).setup().get();
        final ListView list = (ListView) articles.findViewById(R.id.article_list);
        // The first row and its share icon can only be taken once the list holds at least one
        // article.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        Intent share = tap(list.getAdapter().getView(0, null, list).findViewById(R.id.ItemShareIcon), WXEntryActivity.class);
        assertEquals("article", share.getStringExtra("share_info_type"));
        return Robolectric.buildActivity(WXEntryActivity.class, share).setup().get();
    }

    private static String url(SendMessageToWX.Req req) {
        // Every share in these tests carries a web page object, so the cast holds; any other media
        // type would throw ClassCastException.
        return ((WXWebpageObject) req.message.mediaObject).webpageUrl;
    }

    /** Lets the answer's broadcast and any report it sends run, then gives the last report. */
    private static Map<String, String> reportAfterAWhile() throws InterruptedException {
        // Ten rounds of idling the main looper with 50 ms sleeps, about half a second, give any
        // report time to be posted, so a null result means none was sent.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return BackendServer.lastParams(SHARE_ARTICLE);
    }

    @Test
    public void articleShareGoesToWeChatAndIsReportedOnItsAnswer() throws Exception {
        WXEntryActivity share = shareFirstArticle();
        SendMessageToWX.Req req = shareTo(share, R.id.share_friend);
        // The share screen must finish once the request has been handed to WeChat.
        assertTrue(share.isFinishing());
        // share_friend maps to the session scene, and share_group (below) maps to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("门店营销技巧第1讲", req.message.title);
        assertNotNull(req.message.thumbData);
        String link = url(req);
        // The link must carry merchant id 1001, article id 901 and a numeric code, which the
        // report is later matched against.
        assertTrue(link, link.matches("https://api\\.merchant-backend\\.example/blog/article/view/901\\?mkid=1001&artid=901&code=\\d+"));

        answer(req, OK);
        Map<String, String> report = await(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() {
                return BackendServer.lastParams(SHARE_ARTICLE);
            }
        });
        assertEquals("901", report.get("articleId"));
        assertEquals("1001", report.get("acctId"));
        // The channel names the scene the article went to, session here.
        assertEquals("session", report.get("channel"));
        // The reported code is the digits after code= in the shared link, which ties the report to
        // this one share.
        assertEquals(link.substring(link.indexOf("code=") + 5), report.get("code"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sharing_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shopAndGroupBuySharesGoToWeChat() throws Exception {
        WXEntryActivity shop = Robolectric.buildActivity(WXEntryActivity.class,
                tap(meTab(frame).findViewById(R.id.share_merchant), WXEntryActivity.class)).setup().get();
        SendMessageToWX.Req req = shareTo(shop, R.id.share_group);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://m.shop.example/bj/merchant/1001", url(req));
        assertEquals("圣象地板朝阳店", req.message.title);
        // The shop share is answered with OK before the group buy share starts, so the two do not
        // overlap.
        answer(req, OK);

        GrouponDetailActivity groupon = Robolectric.buildActivity(GrouponDetailActivity.class,
                new Intent().putExtra("groupId", "6020001")).setup().get();
        final TextView address = (TextView) groupon.findViewById(R.id.address);
        // The share button is tapped only after the address text is filled, which shows the group
        // buy has loaded.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return address.getText().length() > 0;
            }
        });
        WXEntryActivity share = Robolectric.buildActivity(WXEntryActivity.class,
                tap(groupon.findViewById(R.id.share_groupon), WXEntryActivity.class)).setup().get();
        req = shareTo(share, R.id.share_friend);
        assertEquals("https://api.merchant-service.example/material/tuan/campaign/6020001", url(req));
        assertEquals("六月地板团购节", req.message.title);
        // A group buy share also carries a description, besides its link and title.
        assertEquals("品牌地板工厂直供，团购价低至五折。", req.message.description);
    }

    @Test
    public void onlyAnArticleShareThatWeChatConfirmsIsReported() throws Exception {
        SendMessageToWX.Req req = shareTo(shareFirstArticle(), R.id.share_group);
        answer(req, CANCEL);
        // A cancelled answer shows the cancel message and must leave no report, even after
        // waiting.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
        assertNull(reportAfterAWhile());

        // after that article share, a confirmed shop share is not reported as one
        WXEntryActivity shop = Robolectric.buildActivity(WXEntryActivity.class,
                tap(meTab(frame).findViewById(R.id.share_merchant), WXEntryActivity.class)).setup().get();
        answer(shareTo(shop, R.id.share_friend), OK);
        // The second wait must also give null, so the earlier cancelled article share left nothing
        // that a later OK could report.
        assertNull(reportAfterAWhile());
    }
}
