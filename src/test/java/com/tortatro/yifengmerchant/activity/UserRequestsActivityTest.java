/*
 * Tests the customer-requests screen, with its two request lists and the detail screen that a row
 * opens. The IM support resets state and starts the frame as merchant 1001. Both lists share one
 * id, so they are found by walking the window's view tree and are told apart only by the order in
 * which they are found. From a detail screen the tests submit an offer, go through the ask-again
 * dialog, add a material through the selection and material-detail screens, delete the added item,
 * and check the toast on a later submit. Results between screens are handed back by hand.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 36: the customers' requests, new and offered, and a request's detail. */
@RunWith(RobolectricTestRunner.class)
public class UserRequestsActivityTest {

    @Before
    public void setUp() {
        ImTestSupport.fresh();
    }

    /**
     * Walks the tree depth first and collects every ListView with the request-list id, in tree
     * order. A matching list is not searched any deeper. Any other ViewGroup, including a ListView
     * with a different id, is searched.
     */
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
    public void newAndOfferedRequestsOpenTheirDetailWhichSubmitsTheOffer() {
        ImTestSupport.startFrame("1001", "2");
        final UserRequestsActivity screen = Robolectric.buildActivity(UserRequestsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserRequestsActivity.class)).setup().get();
        final List<ListView> lists = new ArrayList<ListView>();
        // The lists appear and fill asynchronously, so the collection is rebuilt on every try.
        // Clearing it first keeps an earlier try's finds from being counted twice. Both lists must
        // be present and hold the expected customer names.
        await(() -> {
            lists.clear();
            collect(screen.getWindow().getDecorView(), lists);
            return lists.size() == 2 && texts(lists.get(0)).contains("李女士") && texts(lists.get(1)).contains("张先生");
        });
        // Clicking position 0 of the first list opens the detail for a result. Its extras carry
        // offer id "702" and user_request "1".
        lists.get(0).performItemClick(lists.get(0).getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult open = ImTestSupport.awaitStartedForResult(screen, DetailsActivity.class);
        assertEquals("702", open.intent.getStringExtra("offer_id"));
        assertEquals("1", open.intent.getStringExtra("user_request"));

        // The detail is built from the exact started intent, so it reads the same extras the row
        // sent.
        final DetailsActivity detail = Robolectric.buildActivity(DetailsActivity.class, open.intent).setup().get();
        await(() -> texts(detail.getWindow().getDecorView()).contains("李女士"));
        detail.findViewById(R.id.submit_data).performClick();
        // The submit reply comes asynchronously, so the test waits on the success toast. The
        // submitOffer request must then carry the offerId from the intent.
        await(() -> "报价提交成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("702", com.tortatro.yifengmerchant.stub.BackendServer.lastParams("/material/main/submitOffer").get("offerId"));
    }

    @Test
    public void anOfferedRequestIsAskedAgainAndGetsAnItemAddedThenDeleted() {
        ImTestSupport.startFrame("1001", "2");
        final UserRequestsActivity screen = Robolectric.buildActivity(UserRequestsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserRequestsActivity.class)).setup().get();
        final List<ListView> lists = new ArrayList<ListView>();
        await(() -> {
            lists.clear();
            collect(screen.getWindow().getDecorView(), lists);
            // Only the second list needs its rows in this test.
            return lists.size() == 2 && texts(lists.get(1)).contains("张先生");
        });
        lists.get(1).performItemClick(lists.get(1).getChildAt(0), 0, 0);
        Intent open = ImTestSupport.awaitStartedForResult(screen, DetailsActivity.class).intent;
        // A row from the second list sends user_request "0", where the first list sent "1".
        assertEquals("0", open.getStringExtra("user_request"));
        final DetailsActivity detail = Robolectric.buildActivity(DetailsActivity.class, open).setup().get();
        final ListView offers = (ListView) detail.findViewById(R.id.merchant_offers);
        // The existing offer items load asynchronously, and this request starts with exactly one.
        await(() -> offers.getAdapter().getCount() == 1);

        // The ask-again button opens a dialog. Its connect button starts a dial intent with a tel:
        // URI, and its already-contacted button makes the submit button visible and leaves a popup
        // shown.
        detail.findViewById(R.id.reserve_agagin).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.connect).performClick();
        assertEquals("tel:13600136000", shadowOf(detail).getNextStartedActivity().getDataString());
        ask.findViewById(R.id.alread_contact).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.submit_data).getVisibility());
        // The popup's merchandise entry starts material selection for a result, keyed by request
        // id "501".
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.merchandise).performClick();
        ShadowActivity.IntentForResult pick = ImTestSupport.awaitStartedForResult(detail, MaterialsSelectionActivity.class);
        assertEquals("501", pick.intent.getStringExtra("request_id"));

        final MaterialsSelectionActivity selection = Robolectric.buildActivity(MaterialsSelectionActivity.class, pick.intent).setup().get();
        final ListView materials = (ListView) selection.findViewById(R.id.material_list);
        await(() -> materials.getAdapter().getCount() > 0);
        // A null view is enough here, because only the position is used to open the
        // material-detail screen for a result.
        materials.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult edit = ImTestSupport.awaitStartedForResult(selection, MaterialDetailActivity.class);
        // Activities built one by one do not pass results to each other, so the results are fed
        // back by hand. An empty OK from the material detail makes the selection set its own
        // result, which is then passed to the detail screen.
        shadowOf(selection).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selection).getResultIntent());
        // The wait checks both the adapter count and the laid-out children, because the next step
        // reads child views.
        await(() -> offers.getAdapter().getCount() == 2 && offers.getChildCount() == 2);

        // Only the newly added item shows its delete icon, so the row is chosen by that icon's
        // visibility and not by its position.
        View added = offers.getChildAt(0).findViewById(R.id.delete_img).getVisibility() == View.VISIBLE ? offers.getChildAt(0) : offers.getChildAt(1);
        added.findViewById(R.id.delete_img).performClick();
        // Deleting asks for confirmation. The positive button confirms, and the success toast
        // arrives asynchronously.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> detail.getString(R.string.delete_offer_product_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, offers.getAdapter().getCount());
        detail.findViewById(R.id.submit_data).performClick();
        // With the one original item left, submitting now shows the no_product_count toast and not
        // the success toast.
        assertEquals(detail.getString(R.string.no_product_count), ShadowToast.getTextOfLatestToast());
    }
}
