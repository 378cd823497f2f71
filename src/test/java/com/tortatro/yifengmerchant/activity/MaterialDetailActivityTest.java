/*
 * Tests creating, editing and deleting a material through the detail screen and the screens it
 * opens for results. Robolectric does not start activities, so each test takes the intent an
 * activity asked for, builds that screen itself, and feeds results back with `receiveResult`. The
 * camera, the crop screen and the album are simulated by writing JPEG files and returning
 * `RESULT_OK`. Checks go through the stub backend: the parameters of the last update or delete
 * request, and the materials it stores. The `pending` field links `open` and `closeInto`, so a
 * sub-screen must be opened and closed before the next one is opened.
 */
package com.tortatro.yifengmerchant.activity;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.AppTestSupport.texts;
import static com.tortatro.yifengmerchant.MaterialsTestSupport.addImageCell;
import static com.tortatro.yifengmerchant.MaterialsTestSupport.awaitRows;
import static com.tortatro.yifengmerchant.MaterialsTestSupport.jpeg;
import static com.tortatro.yifengmerchant.MaterialsTestSupport.listOf;
import static com.tortatro.yifengmerchant.MaterialsTestSupport.materialsList;
import static com.tortatro.yifengmerchant.MaterialsTestSupport.storedMaterial;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.MaterialsTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.photo.AlbumActivity;
import com.tortatro.yifengmerchant.model.MaterialInfo;
import com.tortatro.yifengmerchant.photo.util.Bimp;
import com.tortatro.yifengmerchant.photo.util.ImageItem;
import com.tortatro.yifengmerchant.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 16 and 17: create a material (category, name, images from camera and album, save), edit and delete one. */
@RunWith(RobolectricTestRunner.class)
public class MaterialDetailActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        MaterialsTestSupport.loginAs("1001", "13800138000", "2");
        // The device's storage, where the camera's pictures go.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** From the frame's create button through the category to a new material's detail screen. */
    private MaterialDetailActivity startCreating(FrameActivity frame) {
        // Goes from the frame's create button to the category screen and taps the 实木地板 category
        // once its tags have loaded. The detail screen is then built from the intent the category
        // screen started.
        frame.findViewById(R.id.material_new_btn).performClick();
        Intent toType = shadowOf(frame).getNextStartedActivityForResult().intent;
        final TypeActivity type = Robolectric.buildActivity(TypeActivity.class, toType).setup().get();
        final LinearLayout categories = (LinearLayout) type.findViewById(R.id.optional_tags);
        View floor = await(new Callable<View>() {
            @Override
            public View call() {
                for (int i = 0; i < categories.getChildCount(); i++) {
                    if (texts(categories.getChildAt(i)).contains("实木地板")) return categories.getChildAt(i);
                }
                return null;
            }
        });
        floor.performClick();
        Intent toDetail = shadowOf(type).getNextStartedActivityForResult().intent;
        // "3" is the flag a new material's detail screen is opened with; the edit test expects "2"
        // for an existing material.
        assertEquals("3", toDetail.getStringExtra("sourceFlag"));
        final MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, toDetail).setup().get();
        // The template arrived (the size row of 实木地板 shows) and so did the new material's id,
        // which the screen keeps to itself.
        await(() -> detail.findViewById(R.id.size_row).getVisibility() == View.VISIBLE && newMaterialId(detail) != null);
        return detail;
    }

    /**
     * Reads the private `materialId` field by reflection. A missing or inaccessible field surfaces
     * as an `AssertionError`, so the test fails rather than erroring.
     */
    private static String newMaterialId(MaterialDetailActivity detail) {
        try {
            java.lang.reflect.Field f = MaterialDetailActivity.class.getDeclaredField("materialId");
            f.setAccessible(true);
            return (String) f.get(detail);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps "+" and one of the popup's choices; returns the intent the app then starts. */
    private static ShadowActivity.IntentForResult addImageVia(Activity detail, int choice) {
        // The "+" cell opens a popup. It is taken from the application's shadow because the popup
        // is not part of the activity's views.
        addImageCell(detail.findViewById(R.id.material_images)).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(choice).performClick();
        return shadowOf(detail).getNextStartedActivityForResult();
    }

    /** The crop screen the app asks for next gets the picture's file and writes it back in place. */
    private static void cropAndUpload(final MaterialDetailActivity detail, final int imagesAfter) {
        // The crop request must ask for an 800-pixel-wide output. The crop result carries no data,
        // since the picture is cropped into the same file.
        ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(800, crop.intent.getIntExtra("outputX", 0));
        shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Polls until the last update request lists the expected number of uploaded images,
        // counted by splitting on "upload/". For example, two image URLs give three parts.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Object images = BackendServer.lastParams("/material/main/updateMaterial") == null ? null
                        : BackendServer.lastParams("/material/main/updateMaterial").get("images");
                return images != null && ((String) images).split("upload/").length == imagesAfter + 1;
            }
        });
    }

    @Test
    public void createWithCameraAndAlbumImagesThenSave() {
        FrameActivity frame = MaterialsTestSupport.frameOnMaterialsTab();
        // Waits for the first list to show its 10 rows. Later on, the new material can then be
        // seen arriving at the top of a list that has already loaded.
        ListView allList = listOf(materialsList(frame, 0));
        awaitRows(allList, 10);
        MaterialDetailActivity detail = startCreating(frame);

        ((EditText) detail.findViewById(R.id.material_name)).setText("圣象新款实木地板");

        // Camera: the app names the file; the camera writes a picture there.
        ShadowActivity.IntentForResult camera = addImageVia(detail, R.id.item_popupwindows_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app chose the output file. Writing a 1000×1000 JPEG there stands in for the camera,
        // and 1000×1000 clears the 800×800 minimum.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(out.getPath()), 1000, 1000);
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndUpload(detail, 1);

        // Album: a single picture chosen, left in Bimp as AlbumActivity leaves it.
        ShadowActivity.IntentForResult album = addImageVia(detail, R.id.item_popupwindows_Photo);
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        assertTrue(album.intent.getBooleanExtra("single_select", false));
        // The album hands back its choice through the static `Bimp.tempSelectBitmap` list, not
        // through the result intent. That is why the result below is empty. The 900×1200 picture
        // meets the minimum on both sides.
        ImageItem picked = new ImageItem();
        picked.setImagePath(jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/a.jpg"), 900, 1200).getPath());
        Bimp.tempSelectBitmap.add(picked);
        shadowOf(detail).receiveResult(album.intent, Activity.RESULT_OK, null);
        cropAndUpload(detail, 2);

        // The id of the new material, taken from the last update request, which was the second
        // image's upload.
        String id = BackendServer.lastParams("/material/main/updateMaterial").get("id");
        detail.findViewById(R.id.type_save_btn).performClick();
        // Price, brand and the rest are still empty: the app asks first.
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.NEGATIVE);
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Saving is asynchronous, so the test waits until the stored material carries the typed
        // name.
        final JsonObject stored = await(new Callable<JsonObject>() {
            @Override
            public JsonObject call() {
                JsonObject m = storedMaterial(id);
                return m != null && "圣象新款实木地板".equals(m.get("name").getAsString()) ? m : null;
            }
        });
        assertEquals(2, stored.getAsJsonArray("images").size());
        // The category picked in `startCreating` is stored as the material's `l3TypeId`.
        assertEquals("111", stored.get("l3TypeId").getAsString());
        // The list hears of it and shows it first (its reload may cross the name's save, so the id is compared).
        awaitRows(allList, 10);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return id.equals(((MaterialInfo) allList.getAdapter().getItem(0)).getId());
            }
        });
    }

    @Test
    public void leavingANewMaterialUnsavedDeletesItAfterConfirming() {
        FrameActivity frame = MaterialsTestSupport.frameOnMaterialsTab();
        MaterialDetailActivity detail = startCreating(frame);
        // In the back-press dialog `POSITIVE` is 取消, so the first answer keeps the new material
        // and the screen.
        detail.onBackPressed();
        // 取消 keeps the screen.
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.POSITIVE);
        assertTrue(!detail.isFinishing());
        detail.onBackPressed();
        // `NEGATIVE` leaves the screen, and the material created on entry is deleted.
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.NEGATIVE);
        assertTrue(detail.isFinishing());
        final String id = await(new Callable<String>() {
            @Override
            public String call() {
                return BackendServer.lastParams("/material/main/deleteMaterial") == null ? null
                        : BackendServer.lastParams("/material/main/deleteMaterial").get("id");
            }
        });
        // The deleted id is above 100000, which the seed ids 1111 and 1112 are not, so it is the
        // material this test created.
        assertTrue(Long.parseLong(id) > 100000);
        assertNull(storedMaterial(id));
    }

    /**
     * Set by `open` and read by `closeInto`. Each `open` overwrites it, so each sub-screen must be
     * closed before the next is opened.
     */
    private ShadowActivity.IntentForResult pending;

    /** Taps the row and starts the screen it asks for, as Android would. */
    private <T extends Activity> T open(Activity from, View row, Class<T> screen) {
        // Clicks the row and checks that the screen the app requested is the expected class. That
        // screen is then built from the requested intent.
        row.performClick();
        pending = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), pending.intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, pending.intent).setup().get();
    }

    /** Once the screen has closed, hands its result back to the one that opened it. */
    private void closeInto(Activity from, final Activity screen) {
        // Some screens finish only after their own backend request, so the test polls before
        // handing back the result code and intent.
        await(screen::isFinishing);
        shadowOf(from).receiveResult(pending.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void editEachFieldThenDelete() {
        FrameActivity frame = MaterialsTestSupport.frameOnMaterialsTab();
        final ListView allList = listOf(materialsList(frame, 0));
        awaitRows(allList, 10);
        // Row 0 is 圣象静音强化地板 (1112, 强化地板, no brand yet).
        allList.performItemClick(allList.getChildAt(0), 0, 0);
        Fragment all = materialsList(frame, 0);
        ShadowActivity.IntentForResult toDetail = shadowOf(frame).getNextStartedActivityForResult();
        // "2" is the flag for opening an existing material, compared with "3" for a new one.
        assertEquals("2", toDetail.intent.getStringExtra("sourceFlag"));
        final MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, toDetail.intent).setup().get();
        await(() -> "圣象静音强化地板".equals(((EditText) detail.findViewById(R.id.material_name)).getText().toString()));

        EditMaterialPriceActivity price = open(detail, detail.findViewById(R.id.price_row), EditMaterialPriceActivity.class);
        type(price, R.id.price_input, "300");
        type(price, R.id.origin_price_input, "360");
        type(price, R.id.unit_input, "平米");
        price.findViewById(R.id.confirm).performClick();
        closeInto(detail, price);

        // Only the length is typed. The 195 mm width and 12 mm height checked later are the
        // material's existing values.
        EditMaterialSizeActivity size = open(detail, detail.findViewById(R.id.size_row), EditMaterialSizeActivity.class);
        type(size, R.id.length_input_text, "1220");
        size.findViewById(R.id.confirm).performClick();
        closeInto(detail, size);

        EditPostSaleActivity postSale = open(detail, detail.findViewById(R.id.postScales_row), EditPostSaleActivity.class);
        type(postSale, R.id.input_text, "一年包换");
        postSale.findViewById(R.id.confirm).performClick();
        closeInto(detail, postSale);

        SimpleInputPopoverActivity model = open(detail, detail.findViewById(R.id.model_row), SimpleInputPopoverActivity.class);
        type(model, R.id.input_text, "SX-012");
        model.findViewById(R.id.confirm).performClick();
        closeInto(detail, model);

        final BrandSelectionActivity brand = open(detail, detail.findViewById(R.id.brand_row), BrandSelectionActivity.class);
        final ListView brands = (ListView) brand.findViewById(R.id.list);
        // The brand list fills from the backend. Row 1 is then the brand shown as 大自然 afterwards.
        await(() -> brands.getChildCount() == 2);
        brands.performItemClick(brands.getChildAt(1), 1, 1);
        closeInto(detail, brand);

        // The 类型 tag row: 强化复合 is the only choice for 强化地板.
        LinearLayout tagRows = (LinearLayout) detail.findViewById(R.id.optional_tags);
        View typeRow = null;
        // Keeps the last tag row whose texts include 类型.
        for (int i = 0; i < tagRows.getChildCount(); i++) {
            if (texts(tagRows.getChildAt(i)).contains("类型")) typeRow = tagRows.getChildAt(i);
        }
        final SimpleSelectPopoverActivity tags = open(detail, typeRow, SimpleSelectPopoverActivity.class);
        final android.widget.GridView grid = (android.widget.GridView) tags.findViewById(R.id.typeGrid);
        // Waits for the single choice to load before selecting it and saving.
        await(() -> grid.getChildCount() == 1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        tags.findViewById(R.id.type_save_btn).performClick();
        closeInto(detail, tags);

        // An image-text article with a photo from the camera.
        final MaterialArticlesActivity articles = open(detail, detail.findViewById(R.id.article_row), MaterialArticlesActivity.class);
        // The article screen adds a picture the same way as the detail screen: a popup, then the
        // camera writing to the app's chosen file, here 1000×800.
        articles.findViewById(R.id.add_material_article).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = shadowOf(articles).getNextStartedActivityForResult().intent;
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1000, 800);
        shadowOf(articles).receiveResult(camera, Activity.RESULT_OK, null);
        final ListView articleList = (ListView) articles.findViewById(R.id.groupon_list);
        await(() -> articleList.getAdapter().getCount() == 1);
        articles.findViewById(R.id.save_article).performClick();
        closeInto(detail, articles);

        // (The tag change reloads the material, so the rows show what the store now holds.)
        await(() -> {
            List<String> shown = new java.util.ArrayList<String>();
            for (String t : texts(detail.getWindow().getDecorView())) shown.add(t.trim());
            return shown.containsAll(java.util.Arrays.asList("惊爆价:300元/平米 现价:360元/平米", "长:1220mm 宽:195mm 高:12mm",
                    "一年包换", "SX-012", "大自然", "强化复合", "已添加"));
        });
        // Polls the store until the saved tag appears, because the tag change is the last edit to
        // reach it.
        JsonObject m = await(() -> {
            JsonObject stored = storedMaterial("1112");
            return "强化复合".equals(stored.getAsJsonObject("tags").getAsJsonArray("类型").get(0).getAsJsonObject().get("name").getAsString()) ? stored : null;
        });
        assertEquals("300元/平米", m.get("price").getAsString());
        assertEquals("360元/平米", m.get("originPrice").getAsString());
        assertEquals("1220", m.get("length").getAsString());
        assertEquals("一年包换", m.get("postSales").getAsString());
        assertEquals("SX-012", m.get("model").getAsString());
        assertEquals("大自然", m.get("brandName").getAsString());
        assertEquals(1, m.getAsJsonArray("descs").size());
        // The article's picture is stored with its width, 1000, the width of the JPEG written for
        // the camera.
        assertEquals("1000", m.getAsJsonArray("descs").get(0).getAsJsonObject().get("width").getAsString());

        // Delete: confirm, then the material is gone from the store and the list.
        detail.findViewById(R.id.del_btn).performClick();
        // In the delete dialog `POSITIVE` confirms the delete.
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.POSITIVE);
        await(detail::isFinishing);
        assertNull(storedMaterial("1112"));
        // The list reloads after the delete, so the test waits until its first row is no longer
        // this material.
        await(() -> !"圣象静音强化地板".equals(((MaterialInfo) allList.getAdapter().getItem(0)).getName()));
    }

    /** Saving needs a name and at least one image; a picture under 800x800 is refused before cropping. */
    @Test
    public void saveNeedsANameAndAnImageAndPicturesAreAtLeast800Square() {
        FrameActivity frame = MaterialsTestSupport.frameOnMaterialsTab();
        MaterialDetailActivity detail = startCreating(frame);

        // The checks run in order, name first and then images, and neither refusal sends an update
        // request.
        detail.findViewById(R.id.type_save_btn).performClick();
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.NEGATIVE);
        assertEquals("请填写您的核心卖点", ShadowToast.getTextOfLatestToast());
        assertTrue(!detail.isFinishing());

        ((EditText) detail.findViewById(R.id.material_name)).setText("只有名字");
        detail.findViewById(R.id.type_save_btn).performClick();
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.NEGATIVE);
        assertEquals("请上传您的商品图片", ShadowToast.getTextOfLatestToast());
        assertTrue(!detail.isFinishing());
        assertNull(BackendServer.lastParams("/material/main/updateMaterial"));

        ShadowActivity.IntentForResult camera = addImageVia(detail, R.id.item_popupwindows_camera);
        // A 1000×600 picture is refused because its height is below 800. So no crop is requested.
        jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 1000, 600);
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals("图片尺寸不能小于800x800", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }

    /** Five images at most: the add cell goes at five and comes back when one is deleted. */
    @Test
    public void fiveImagesAtMost() {
        // Builds a JSON array of five image URLs for material 1111, with a comma before every
        // entry but the first, and gives it to the backend before the list loads.
        String[] urls = new String[5];
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < 5; i++) {
            urls[i] = "https://api.merchant-service.example/img/material/1111_" + (i + 1) + ".png";
            json.append(i > 0 ? "," : "").append('"').append(urls[i]).append('"');
        }
        MaterialsTestSupport.backend("/material/main/updateMaterial", "id", "1111", "images", json.append(']').toString());
        FrameActivity frame = MaterialsTestSupport.frameOnMaterialsTab();
        final ListView allList = listOf(materialsList(frame, 0));
        awaitRows(allList, 10);
        // Row 1 is 圣象人字拼实木地板 (1111).
        allList.performItemClick(allList.getChildAt(1), 1, 0);
        Intent toDetail = shadowOf(frame).getNextStartedActivityForResult().intent;
        final MaterialDetailActivity detail = Robolectric.buildActivity(MaterialDetailActivity.class, toDetail).setup().get();
        await(() -> ((EditText) detail.findViewById(R.id.material_name)).getText().length() > 0);
        View images = detail.findViewById(R.id.material_images);
        // With five images the "+" cell is gone.
        assertNull(addImageCell(images));

        // Takes the first delete button found among the image cells.
        View firstDelete = images.findViewById(R.id.del_image);
        firstDelete.performClick();
        MaterialsTestSupport.pressDialogButton(MaterialsTestSupport.POSITIVE);
        // After the delete is confirmed, the "+" cell returns and the store holds four images.
        await(() -> addImageCell(detail.findViewById(R.id.material_images)) != null);
        await(() -> storedMaterial("1111").getAsJsonArray("images").size() == 4);
    }
}
