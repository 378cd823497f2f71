package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.im.ImTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Job 36: the customers' requests, new and offered, and a request's detail. */
@RunWith(RobolectricTestRunner.class)
public class UserRequestsActivityTest {

    @Before
    public void setUp() {
        ImTestSupport.fresh();
    }

    private static void collect(View v, List<ListView> out) {
        if (v instanceof ListView && v.getId() == R.id.user_request_list) {
            out.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void newAndOfferedRequestsOpenTheirDetail() {
        ImTestSupport.startFrame("1001", "2");
        final UserRequestsActivity screen = Robolectric.buildActivity(UserRequestsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserRequestsActivity.class)).setup().get();
        final List<ListView> lists = new ArrayList<ListView>();
        await(() -> {
            lists.clear();
            collect(screen.getWindow().getDecorView(), lists);
            return lists.size() == 2 && texts(lists.get(0)).contains("李女士") && texts(lists.get(1)).contains("张先生");
        });
        lists.get(0).performItemClick(lists.get(0).getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult open = ImTestSupport.awaitStartedForResult(screen, DetailsActivity.class);
        assertEquals("702", open.intent.getStringExtra("offer_id"));
        assertEquals("1", open.intent.getStringExtra("user_request"));

        final DetailsActivity detail = Robolectric.buildActivity(DetailsActivity.class, open.intent).setup().get();
        await(() -> texts(detail.getWindow().getDecorView()).contains("李女士"));
        detail.findViewById(R.id.submit_data).performClick();
        await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        System.out.println("DEBUGTOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + com.tortatro.yifengmerchant.stub.BackendServer.lastParams("/material/main/submitOffer"));
    }
}
