/*
 * Drives the merchant profile screen under Robolectric against the test backend, logged in as an
 * uncertified merchant. Name, phone and description are edited through the input popover, whose
 * result is handed back to the profile screen by hand. Each test then checks both the screen and
 * the backend's stored record for merchant 1002. The logo tests follow camera or gallery, then
 * crop, then upload, and poll until the record's logo changes. Certification is tried first with
 * fields missing, then after direct backend calls fill them in, and a pending certification then
 * blocks edits.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitFinish;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.awaitText;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.call;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.clickAndOpen;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.merchant;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.openProfile;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.returnResult;
import static com.tortatro.yifengmerchant.activity.ProfileTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 8: the profile screen: name, phone, description, logo, certification request. */
@RunWith(RobolectricTestRunner.class)
public class MyselfInfoActivityTest {

    @Before
    public void setUp() {
        // freshBackend runs before the login so the login is made against the state it sets up.
        AppTestSupport.freshBackend();
        ProfileTestSupport.loginAsUncertifiedMerchant();
    }

    /** Opens the row's popover, types the text and confirms; returns the popover. */
    private SimpleInputPopoverActivity edit(MyselfInfoActivity info, int row, String typed) {
        // The confirm tap only reaches the popover; the profile screen sees nothing until the
        // caller delivers the popover's result.
        SimpleInputPopoverActivity pop = clickAndOpen(info, info.findViewById(row), SimpleInputPopoverActivity.class);
        ((EditText) pop.findViewById(R.id.input_text)).setText(typed);
        pop.findViewById(R.id.confirm).performClick();
        return pop;
    }

    private void editAndReturn(MyselfInfoActivity info, int row, String typed) {
        // Use this only for input the popover accepts: a refused value keeps it open, as the
        // bad-phone test shows, so awaitFinish would never return.
        SimpleInputPopoverActivity pop = edit(info, row, typed);
        awaitFinish(pop);
        returnResult(info, pop);
    }

    @Test
    public void nameAndPhoneAndDescriptionAreEditedThroughThePopover() throws Exception {
        MyselfInfoActivity info = openProfile();
        editAndReturn(info, R.id.name_row, "德尔地板望京店");
        assertEquals("德尔地板望京店", text(info, R.id.merchant_name));
        editAndReturn(info, R.id.tel_row, "010-84000002");
        assertEquals("010-84000002", text(info, R.id.merchant_tel));
        editAndReturn(info, R.id.desc_row, "德尔地板授权门店，提供上门测量服务");
        // The row shows the first ten characters of the description followed by "...", so the
        // expected text is a cut-down copy; it is polled rather than asserted at once.
        awaitText(info, R.id.merchant_desc, "德尔地板授权门店，提...");

        // The record keeps the full description, not the shortened text the row shows.
        assertEquals("德尔地板望京店", merchant("1002").getString("name"));
        assertEquals("010-84000002", merchant("1002").getString("tel"));
        assertEquals("德尔地板授权门店，提供上门测量服务", merchant("1002").getString("desc"));
    }

    @Test
    public void aBadPhoneIsRefusedAndNothingIsSent() {
        MyselfInfoActivity info = openProfile();
        SimpleInputPopoverActivity pop = edit(info, R.id.tel_row, "12345");
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        // A refused number leaves the popover open, and the backend has recorded no update
        // request.
        assertFalse(pop.isFinishing());
        assertNull(BackendServer.lastParams("/material/merchant/updateMerchant"));
    }

    /** The crop screen's reply: the 320x320 bitmap in "data", as return-data asks. */
    private static Intent cropped() {
        // The 320x320 size matches the outputX the crop request asks for; eraseColor fills the
        // bitmap with one colour.
        Bitmap bmp = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        return new Intent().putExtra("data", bmp);
    }

    /** Checks the crop request the app sends and feeds it the cropped picture; returns the source it crops. */
    private static Uri crop(MyselfInfoActivity info) {
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(320, crop.intent.getIntExtra("outputX", 0));
        assertTrue(crop.intent.getBooleanExtra("return-data", false));
        // receiveResult is given the crop request's own intent so the result reaches the activity
        // under the request code it used.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, cropped());
        // Returning the crop's data URI lets callers check that the crop was asked for the picture
        // just taken or picked.
        return crop.intent.getData();
    }

    private static String awaitNewLogo(final String old) {
        return await(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String logo = merchant("1002").getString("logo");
                // Returning null keeps await polling, so only a logo different from the old value
                // ends the wait.
                return logo.equals(old) ? null : logo;
            }
        });
    }

    static void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a later toast would hide this one.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static PopupWindow photoMenu(MyselfInfoActivity info) {
        info.findViewById(R.id.logo_row).performClick();
        // The tap opens a popup window; the latest one the application shadow recorded is taken as
        // the photo menu.
        return shadowOf(info.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theLogoIsTakenOrPickedThenCroppedUploadedAndBound() {
        // Set before the screen opens so external storage reports mounted for the whole test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyselfInfoActivity info = openProfile();

        photoMenu(info).getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is given an output URI and returns no data intent, so the crop that follows
        // must name that same URI.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(photo, crop(info));
        awaitToast("修改头像成功");
        // Waits for the logo to move away from the empty string, meaning the upload has been bound
        // to the record.
        String first = awaitNewLogo("");
        assertTrue(first, first.startsWith("https://api.merchant-service.example/img/upload/"));
        assertEquals("JPEG upload of the merchant", "1002", BackendServer.lastParams("/post/upload").get("uid"));

        photoMenu(info).getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(info).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, crop(info));
        // The gallery round must replace the first logo; awaitNewLogo only returns a value
        // different from first.
        assertFalse(awaitNewLogo(first).equals(first));
    }

    @Test
    public void certificationIsRefusedWhileAFieldIsMissingAndRequestedOnceComplete() throws Exception {
        MyselfInfoActivity info = openProfile();
        info.findViewById(R.id.merchant_cert_status).performClick();
        assertEquals("您的资料未填写完整", ShadowToast.getTextOfLatestToast());
        // Incomplete data gives the toast, and no certification request reaches the backend.
        assertNull(BackendServer.lastParams("/material/merchant/submitCertRequest"));
        // The first screen is closed so the reopened one loads the data the calls below store.
        info.finish();

        // Direct backend calls fill in what the completeness check asks for: name, phone, city,
        // logo, a brand, an address and a material type config.
        call("/material/merchant/updateMerchant", "id", "1002", "name", "德尔地板望京店", "tel", "010-84000002",
                "cityCode", "110100", "logo", "https://api.merchant-service.example/img/merchant/1002.png");
        call("/material/merchant/addBrand", "merchantId", "1002", "brandId", "203");
        call("/material/merchant/addAddress", "merchantId", "1002", "mallId", "303", "address", "1层A101");
        call("/material/merchant/addOrUpdateMaterialTypeConfig", "merchantId", "1002", "l2TypeId", "11",
                "l3TypeId", "111", "tags", "[\"y1\",\"s1\",\"x1\"]");
        info = openProfile();
        // The brand count showing means the profile has loaded; tapping certify earlier could
        // still see the incomplete data.
        awaitText(info, R.id.merchant_brand, "1个");
        info.findViewById(R.id.merchant_cert_status).performClick();
        awaitText(info, R.id.merchant_cert_status, "认证中");
        // A certStatus of "1" in the record goes with the in-review label on the screen.
        assertEquals("1", merchant("1002").getString("certStatus"));
        info.findViewById(R.id.name_row).performClick();
        // Once certification is pending, tapping the name row is refused with a toast instead of
        // opening the popover.
        assertEquals("对不起，认证中或已认证，不能修改", ShadowToast.getTextOfLatestToast());
    }
}
