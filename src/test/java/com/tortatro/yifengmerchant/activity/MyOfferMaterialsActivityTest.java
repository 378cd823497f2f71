/*
 * Robolectric tests for the offer-material screens, run against a stub backend that is reset and
 * logged in as merchant 1001 before each test. Each test builds an activity from an intent whose
 * extras mimic the screen that would open it, then waits on list loads with awaitRows/await. When
 * one screen starts another, the test takes the started intent from the shadow and builds that
 * activity by hand. A sourceFlag of "5" gives the read-only path and "4" the offer-sending path.
 * Outcomes are checked in the views and in backend state, read through backend(...) or
 * BackendServer.lastParams.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static com.tortatro.yifengmerchant.MaterialsTestSupport.awaitRows;
import static com.tortatro.yifengmerchant.MaterialsTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.MaterialsTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.model.MaterialInfo;
import com.tortatro.yifengmerchant.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 20: the offer materials sent to a customer, keeping one in my library, choosing a material for an offer. */
@RunWith(RobolectricTestRunner.class)
public class MyOfferMaterialsActivityTest {

    @Before
    public void setUp() {
        // Each test starts from the stub's seed data, so rows added or deleted by one test never
        // leak into the next.
        AppTestSupport.freshBackend();
        // The merchant id logged in here is the 1001 that the direct backend calls below pass as
        // merchantId.
        MaterialsTestSupport.loginAs("1001", "13800138000", "2");
    }

    @Test
    public void listOfferMaterialsOpenOneAndKeepOneInTheLibrary() {
        // As the chat details screen opens it for customer 3001.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOfferMaterialsActivity.class).putExtra("ownerId", "3001");
        // setup() runs create, start and resume, so the list's first load is already under way
        // when this returns.
        MyOfferMaterialsActivity offers = Robolectric.buildActivity(MyOfferMaterialsActivity.class, intent).setup().get();
        final ListView list = (ListView) offers.findViewById(R.id.material_list);
        // awaitRows waits for the adapter's rows, but getChildAt needs laid-out views, so the
        // child count is awaited too.
        awaitRows(list, 3);
        await(() -> list.getChildCount() == 3);

        // Row 0 (定制拼花实木地板) is not in my library yet; rows 1 and 2 came from it.
        View row = list.getChildAt(0);
        assertTrue(texts(row).contains("定制拼花实木地板"));
        // A visible add_row means the material is not kept yet; rows already in the library show
        // added_row instead.
        assertEquals(View.VISIBLE, row.findViewById(R.id.add_row).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.added_row).getVisibility());

        // Opening a row shows it read-only.
        list.performItemClick(row, 0, 0);
        // The row click only records the started intent; the detail screen is built from it by
        // hand below.
        Intent toDetail = shadowOf(offers).getNextStartedActivity();
        assertEquals("5", toDetail.getStringExtra("sourceFlag"));
        final MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, toDetail).setup().get();
        await(() -> "定制拼花实木地板".equals(((EditText) detail.findViewById(R.id.material_name)).getText().toString()));
        // With sourceFlag "5" the detail hides its save button, which makes it read-only.
        assertEquals(View.GONE, detail.findViewById(R.id.type_save_btn).getVisibility());

        // Adding asks for confirmation first, so nothing changes until the positive button is
        // pressed.
        row.findViewById(R.id.add_row).performClick();
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.POSITIVE);
        // Polls until row 0 flips from add_row to added_row, which shows that the add round trip
        // finished and the row was rebound.
        await(() -> list.getChildAt(0) != null && list.getChildAt(0).findViewById(R.id.added_row).getVisibility() == View.VISIBLE);
        // Pulling up (all on one page; the footer settles again), then down once a new offer has gone to the customer: it shows.
        View pull = offers.findViewById(R.id.refresh_view);
        // Scrolling to the last row makes the upward drag a load-more. With only 3 rows, all on
        // one page, it adds nothing and the footer settles.
        list.setSelection(2);
        MaterialsTestSupport.drag(pull, -1200);
        // Back at the top, the next downward drag is a refresh rather than a load-more.
        list.setSelection(0);
        // Sends material 1103 to customer 3001 straight through the backend, so the refresh should
        // bring a fourth row.
        backend("/material/main/sendOfferMaterialByMaterialId", "merchantId", "1001", "materialIds", "1103", "status", "1", "ownerId", "3001");
        MaterialsTestSupport.drag(pull, 1200);
        awaitRows(list, 4);
        // More than a page for this customer: a pull up adds the next page.
        backend("/material/main/sendOfferMaterialByMaterialId", "merchantId", "1001", "materialIds", "1104,1105,1106,1107,1108,1109,1110", "status", "1", "ownerId", "3001");
        MaterialsTestSupport.drag(pull, 1200);
        awaitRows(list, 10);
        list.setSelection(9);
        MaterialsTestSupport.drag(pull, -1200);
        awaitRows(list, 11);
        // fromIndex 0 with pageSize 1 returns just the merchant's first library material, and that
        // should be the one kept from row 0.
        JsonObject kept = backend("/material/main/getMaterialsByMerchantAndGroup", "merchantId", "1001", "fromIndex", "0", "pageSize", "1");
        assertEquals("定制拼花实木地板", kept.getAsJsonObject("result").getAsJsonArray("materials").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** As a chat with customer 3001 opens it to pick a material for an offer. */
    private MaterialsSelectionActivity selection() {
        // sourceFlag "4" with a chat type and customer id is how a chat asks for a material to
        // offer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialsSelectionActivity.class)
                .putExtra("sourceFlag", "4").putExtra("chatType", 1).putExtra("ownerId", "3001");
        return Robolectric.buildActivity(MaterialsSelectionActivity.class, intent).setup().get();
    }

    @Test
    public void chooseOneOfMyMaterialsForAnOffer() {
        MaterialsSelectionActivity pick = selection();
        final ListView list = (ListView) pick.findViewById(R.id.material_list);
        awaitRows(list, 10);
        // Waits for laid-out rows as well as adapter rows, because the send button is reached
        // through getChildAt(0).
        await(() -> list.getChildCount() > 0);
        // Only complete materials are offered: 圣象静音强化地板 has no brand.
        MaterialInfo first = (MaterialInfo) list.getAdapter().getItem(0);
        // The incomplete material is left out, so the adapter's first item is the next complete
        // one.
        assertEquals("圣象人字拼实木地板", first.getName());

        // Sending a row as it is: an offer copy goes to the customer and back to the chat.
        list.getChildAt(0).findViewById(R.id.send_out).performClick();
        // Sending asks for confirmation, and the selection finishes with RESULT_OK once the send
        // completes.
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.POSITIVE);
        await(pick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // Not a group buy: its price is the current one.
        assertEquals("398元/平米", shadowOf(pick).getResultIntent().getStringExtra("price"));
        // The result's attachmentId is the id of the offer copy. Looking it up shows that the copy
        // points at material 1111 and has status "1".
        JsonObject sentAsIs = backend("/material/main/getOfferMaterialById", "id",
                shadowOf(pick).getResultIntent().getStringExtra("attachmentId")).getAsJsonObject("material");
        assertEquals("1111", sentAsIs.get("materialId").getAsString());
        assertEquals("1", sentAsIs.get("status").getAsString());

        // Tapping a row makes an offer copy to look over and send.
        pick = selection();
        final ListView list2 = (ListView) pick.findViewById(R.id.material_list);
        awaitRows(list2, 10);
        await(() -> list2.getChildCount() > 0);
        list2.performItemClick(list2.getChildAt(0), 0, 0);
        // The lambda below needs an effectively final copy of pick, which was reassigned above.
        final MaterialsSelectionActivity picking = pick;
        // await keeps polling until the selection has started the detail for a result, then
        // returns that intent and request.
        ShadowActivity.IntentForResult toDetail = await(() -> shadowOf(picking).getNextStartedActivityForResult());
        assertEquals("4", toDetail.intent.getStringExtra("sourceFlag"));
        final MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, toDetail.intent).setup().get();
        await(() -> "圣象人字拼实木地板".equals(((EditText) detail.findViewById(R.id.material_name)).getText().toString()));
        // In the sourceFlag "4" path the save button is relabelled as a send button.
        assertEquals("发送", ((android.widget.TextView) detail.findViewById(R.id.type_save_btn)).getText().toString());
        detail.findViewById(R.id.type_save_btn).performClick();
        await(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        String offerId = shadowOf(detail).getResultIntent().getStringExtra("attachmentId");
        // Robolectric does not deliver activity results by itself, so the detail's result is
        // handed to the selection, which then finishes with the same attachmentId.
        shadowOf(pick).receiveResult(toDetail.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertTrue(pick.isFinishing());
        assertEquals(offerId, shadowOf(pick).getResultIntent().getStringExtra("attachmentId"));
        JsonObject sent = backend("/material/main/getOfferMaterialById", "id", offerId).getAsJsonObject("material");
        assertEquals("1", sent.get("status").getAsString());
        assertEquals("1111", sent.get("materialId").getAsString());
        // The send request carried the customer id taken from the selection's intent.
        assertEquals("3001", BackendServer.lastParams("/material/main/sendOfferMaterialByMaterialId").get("ownerId"));
    }


    /** A new offer material for a request's group: its category, then sending needs price and brand; leaving drops it. */
    @Test
    public void newOfferMaterialForAGroupNeedsItsKeyFieldsToBeSent() {
        // As the request page opens it for group 6010001 (a request for 实木地板).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypeActivity.class)
                .putExtra("sourceFlag", "4").putExtra("groupId", "6010001");
        // With a groupId, the category screen offers only the categories of that group's request.
        final TypeActivity type = Robolectric.buildActivity(TypeActivity.class, intent).setup().get();
        final android.widget.LinearLayout categories = (android.widget.LinearLayout) type.findViewById(R.id.optional_tags);
        await(() -> categories.getChildCount() == 1);
        assertEquals("[实木地板]", texts(categories).toString());
        categories.getChildAt(0).performClick();
        // Tapping the category creates a draft offer material on the backend and opens its detail
        // for a result, passing the draft's id as materialId.
        ShadowActivity.IntentForResult toDetail = await(() -> shadowOf(type).getNextStartedActivityForResult());
        String id = toDetail.intent.getStringExtra("materialId");
        // The draft already exists on the backend with its category set before the detail screen
        // loads.
        assertEquals("111", backend("/material/main/getOfferMaterialById", "id", id).getAsJsonObject("material").get("l3TypeId").getAsString());
        final MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, toDetail.intent).setup().get();
        // The placeholder appears only once the draft's details have loaded into the form.
        await(() -> "未添加".equals(((android.widget.TextView) detail.findViewById(R.id.article_value)).getText().toString()));

        ((EditText) detail.findViewById(R.id.material_name)).setText("报价用地板");
        // A name alone is not enough: sending is refused with a dialog, and no submit request
        // reaches the backend.
        detail.findViewById(R.id.type_save_btn).performClick();
        assertEquals("请先填写材料的关键信息", MaterialsTestSupport.dialogMessage());
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.POSITIVE);
        assertEquals(null, BackendServer.lastParams("/material/main/submitOfferMaterial"));

        // Leaving asks whether to keep the draft. The negative button discards it, which sends a
        // delete for the draft's id.
        detail.onBackPressed();
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.NEGATIVE);
        await(() -> BackendServer.lastParams("/material/main/deleteOfferMaterial") != null);
        assertEquals(id, BackendServer.lastParams("/material/main/deleteOfferMaterial").get("id"));
        // The status read here comes from the top level of the lookup response, not from its
        // material object.
        assertEquals("1", backend("/material/main/getOfferMaterialById", "id", id).get("status").getAsString());
    }

    /** The selection's category filter: one category, then a second one added. */
    @Test
    public void filterTheSelectionByCategories() {
        MaterialsSelectionActivity pick = selection();
        final ListView list = (ListView) pick.findViewById(R.id.material_list);
        awaitRows(list, 10);
        // The layout view opens the category filter, and startFilter applies the categories that
        // were tapped.
        pick.findViewById(R.id.layout).performClick();
        MaterialsTestSupport.tapCategory("强化地板");
        MaterialsTestSupport.startFilter();
        // 强化地板 ones that are complete: 1109, 1105, 1104.
        awaitRows(list, 3);

        pick.findViewById(R.id.layout).performClick();
        MaterialsTestSupport.tapCategory("实木地板");
        MaterialsTestSupport.startFilter();
        // A second category is added to the first, and the list fills back to a full page of 10.
        awaitRows(list, 10);
        // The categories go in l3TypeId as ids joined by underscores in no fixed order, so they
        // are sorted before comparing.
        assertEquals("111_112_", sorted(BackendServer.lastParams("/material/main/getMaterialsByMerchantAndGroup").get("l3TypeId")));
    }

    /** A category with none of my materials empties the selection instead of keeping the old rows. */
    @Test
    public void aCategoryWithNoMaterialsEmptiesTheSelection() {
        // Adds a category with no tags to the merchant's configuration, so it shows in the filter
        // even though no material belongs to it.
        ProfileTestSupport.call("/material/merchant/addOrUpdateMaterialTypeConfig", "merchantId", "1001", "l2TypeId", "12",
                "l3TypeId", "121", "tags", "[]");
        MaterialsSelectionActivity pick = selection();
        final ListView list = (ListView) pick.findViewById(R.id.material_list);
        awaitRows(list, 10);
        pick.findViewById(R.id.layout).performClick();
        MaterialsTestSupport.tapCategory("抛光砖");
        MaterialsTestSupport.startFilter();
        // An empty result clears the old rows instead of keeping them, and the no-data view is
        // shown.
        awaitRows(list, 0);
        assertEquals(View.VISIBLE, pick.findViewById(R.id.no_loading_data).getVisibility());
    }

    /** Send, tapped on an offer material whose details never loaded, asks for the key fields. */
    @Test
    public void sendBeforeTheDetailsHaveLoadedAsksForTheKeyFields() {
        // An id the backend does not know means the details never load, so the form stays empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialDetailActivity.class)
                .putExtra("sourceFlag", "4").putExtra("materialId", "no-such-material");
        MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, intent).setup().get();
        // Send is pressed straight away, without waiting, and is still refused with the key-fields
        // dialog.
        detail.findViewById(R.id.type_save_btn).performClick();
        assertEquals("请先填写材料的关键信息", MaterialsTestSupport.dialogMessage());
        assertEquals(null, BackendServer.lastParams("/material/main/submitOfferMaterial"));
    }

    /**
     * Normalizes an underscore-joined id list. For example, "112_111_" splits into ["112", "111"]
     * (split drops the trailing empty string), sorts to ["111", "112"] and rejoins as "111_112_".
     */
    private static String sorted(String ids) {
        String[] parts = ids.split("_");
        java.util.Arrays.sort(parts);
        return String.join("_", parts) + "_";
    }
}
