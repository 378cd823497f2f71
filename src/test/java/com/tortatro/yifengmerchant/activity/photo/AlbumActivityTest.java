/*
 * Tests the picture album against a content provider registered under the media store's authority,
 * whose rows are six generated 900 by 900 JPEG files in the app cache. The album is started in one
 * of two ways. One is from the article screen's photo popup, whose result intent is fed back by
 * hand. The other is directly, with or without the single_select extra. Chosen pictures land in
 * the static Bimp.tempSelectBitmap, and the static PublicWay.num caps how many multi-select
 * accepts. These statics outlive a test, so setUp empties the selection and rebuilds the picture
 * list each time.
 */
package com.tortatro.yifengmerchant.activity.photo;

import static com.tortatro.yifengmerchant.AppTestSupport.await;
import static com.tortatro.yifengmerchant.MaterialsTestSupport.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.tortatro.yifengmerchant.AppTestSupport;
import com.tortatro.yifengmerchant.MaterialsTestSupport;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.MaterialArticlesActivity;
import com.tortatro.yifengmerchant.photo.util.Bimp;
import com.tortatro.yifengmerchant.photo.util.PublicWay;
import com.tortatro.yifengmerchant.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Job 19: the album lists the device's pictures (its media store) and hands the chosen ones over. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** The device's media store of pictures: their file paths, newest first. */
    public static class DevicePictures extends ContentProvider {
        /**
         * Static so that the provider instance created by registration reads the paths the test
         * set up; the order of this list is the row order the album receives.
         */
        static final List<String> PATHS = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection, selection and sort order and returns every path in one DATA
         * column, so any album query sees all six pictures in list order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String p : PATHS) c.addRow(new Object[]{p});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The path list is cleared and refilled before the provider is registered, so the album never
     * sees pictures left over from an earlier test.
     */
    @Before
    public void setUp() {
        AppTestSupport.freshBackend();
        MaterialsTestSupport.loginAs("1001", "13800138000", "2");
        DevicePictures.PATHS.clear();
        for (int i = 1; i <= 6; i++) {
            // Files IMG_1 to IMG_6 are written under DCIM in the cache directory, and the absolute
            // path of each file jpeg returns becomes one row.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/IMG_" + i + ".jpg");
            DevicePictures.PATHS.add(jpeg(f, 900, 900).getAbsolutePath());
        }
        // Registering under MediaStore.AUTHORITY routes the album's media store queries to
        // DevicePictures.
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
        // Emptying the shared selection makes every count in the tests start at zero.
        Bimp.tempSelectBitmap.clear();
    }

    /**
     * Builds the album and waits until the grid has a child view for each of the six pictures,
     * because tap clicks child views by position.
     */
    private static AlbumActivity album(Intent intent) {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        final GridView grid = (GridView) album.findViewById(R.id.myGrid);
        await(() -> grid.getChildCount() == 6);
        return album;
    }

    /**
     * Clicks the grid child at the given position, passing that position as both position and id.
     */
    private static void tap(AlbumActivity album, int position) {
        GridView grid = (GridView) album.findViewById(R.id.myGrid);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void pickTwoPicturesForAnImageTextArticle() {
        // Opens the article screen with an update URL whose descs parameter is empty; the value
        // sent for descs on save is checked at the end.
        MaterialArticlesActivity articles = Robolectric.buildActivity(MaterialArticlesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialArticlesActivity.class)
                        .putExtra("upd_url", "https://api.merchant-service.example/material/main/updateMaterial?id=1101&descs=")).setup().get();
        articles.findViewById(R.id.add_material_article).performClick();
        // The add button shows a popup window, and its photo item starts the album for a result,
        // which is read from the article screen's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_popupwindows_Photo).performClick();
        ShadowActivity.IntentForResult toAlbum = shadowOf(articles).getNextStartedActivityForResult();

        AlbumActivity album = album(toAlbum.intent);
        // Positions 0 and 2 are chosen, then the OK button finishes the album with RESULT_OK.
        tap(album, 0);
        tap(album, 2);
        album.findViewById(R.id.ok_button).performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

        // The album's result intent is delivered to the article screen by hand, and the screen
        // then lists two pictures.
        shadowOf(articles).receiveResult(toAlbum.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        final ListView list = (ListView) articles.findViewById(R.id.groupon_list);
        await(() -> list.getAdapter().getCount() == 2);
        articles.findViewById(R.id.save_article).performClick();
        await(articles::isFinishing);
        // The saved descs value must contain the pictures' 900 by 900 size as a pair of quoted
        // strings.
        assertTrue(BackendServer.lastParams("/material/main/updateMaterial").get("descs").contains("\"900\",\"900\""));
    }

    @Test
    public void singleSelectReturnsAtOnceAndMultiSelectStopsAtTheLimit() {
        // As the material screen opens it: one picture, taken at the first tap.
        AlbumActivity single = album(new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("single_select", true));
        // In single-select mode the first tap finishes the album, and the selection holds only the
        // tapped picture, the one at position 1.
        tap(single, 1);
        assertTrue(single.isFinishing());
        assertEquals(1, Bimp.tempSelectBitmap.size());
        assertEquals(DevicePictures.PATHS.get(1), Bimp.tempSelectBitmap.get(0).getImagePath());

        // With the limit set to five, six taps in a row end with the upper-limit toast.
        PublicWay.num = 5;
        AlbumActivity multi = album(new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class));
        for (int i = 0; i < 6; i++) tap(multi, i);
        assertEquals("已达到可选图片数量上限", ShadowToast.getTextOfLatestToast());
        // A second tap takes a picture back out.
        tap(multi, 0);
        // OK keeps the current selection. After position 0 is tapped again, four pictures remain,
        // and the first of them is the picture at position 1.
        multi.findViewById(R.id.ok_button).performClick();
        assertEquals(4, Bimp.tempSelectBitmap.size());
        assertEquals(DevicePictures.PATHS.get(1), Bimp.tempSelectBitmap.get(0).getImagePath());
    }
}
