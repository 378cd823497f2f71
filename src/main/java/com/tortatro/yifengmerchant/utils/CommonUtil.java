/*
 * Gathers static helpers for the app's screens: string checks and date and price formatting,
 * reading HttpPostThread replies, turning Serializable objects into Base64 text and back, screen
 * measurements, and cleanup of push registration and web view caches. Most string helpers go
 * through isEmpty first, so a missing value and a JSON null format alike.
 */
package com.tortatro.yifengmerchant.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushManager;
import com.tortatro.yifengmerchant.BaseApplication;
import com.tortatro.yifengmerchant.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtil {

    /**
     * Null, "" and "null" (what optString gives for a JSON null) count as empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    public static String escapeEmptyStr(String str) {
        // Maps every empty form, including the text "null", to an empty string for display.
        return isEmpty(str) ? "" : str;
    }

    /**
     * The body of an HttpPostThread reply, or null after a network error or a non-200 status, in
     * which case a network error toast is shown.
     */
    public static String getResponseData(Context context, Message msg) {
        if (msg.what == 200 && msg.obj != null) {
            return (String) msg.obj;
        }
        // Toast needs a Looper thread, which a Handler's handleMessage on the main thread
        // provides.
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
        return null;
    }

    /**
     * A Serializable object as Base64 text (for preferences and intent extras); null if it can't
     * be written.
     */
    public static String Object2String(Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // Throws if anything in the object graph isn't Serializable; the catch turns that into
            // null.
            oos.writeObject(object);
            oos.close();
            // Base64.DEFAULT wraps lines, and String2Object decodes with the same flag, so the
            // text round-trips.
            return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The object written by Object2String; null if the text can't be read back.
     */
    public static Object String2Object(String str) {
        if (isEmpty(str)) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd".
     */
    public static String covertDateTimeToDate(String dateTime) {
        if (isEmpty(dateTime)) {
            return "";
        }
        // Keeps the first 10 characters, the date; a string of 10 or fewer comes back whole.
        return dateTime.length() > 10 ? dateTime.substring(0, 10) : dateTime;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH:mm".
     */
    public static String covertDateTimeToDateHM(String dateTime) {
        if (isEmpty(dateTime)) {
            return "";
        }
        return dateTime.length() > 16 ? dateTime.substring(0, 16) : dateTime;
    }

    /**
     * For a list row: a "yyyy-MM-dd HH:mm" time of today shows as "HH:mm", any other as its date.
     */
    public static String getTime(String dateTimeHM) {
        // Under 16 characters can't hold a time, so such text is returned as it is, or emptied if
        // isEmpty.
        if (isEmpty(dateTimeHM) || dateTimeHM.length() < 16) {
            return escapeEmptyStr(dateTimeHM);
        }
        // Today in the device's time zone, in the same form as the date part, so a prefix match
        // decides.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (dateTimeHM.startsWith(today)) {
            // Characters 11 to 15, after the date and the space, are HH:mm.
            return dateTimeHM.substring(11, 16);
        }
        return dateTimeHM.substring(0, 10);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Makes a ListView inside a ScrollView as tall as all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) asks for UNSPECIFIED size both ways, so each row reports its natural
            // height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 100 px with 2 px dividers give 300 + 2 * 2 =
        // 304.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * A mobile number (11 digits starting with 1) or a fixed-line number with an optional area
     * code.
     */
    public static boolean checkString(String phone) {
        // The whole string must match: a 1 and ten more digits, or 7 to 8 digits after an optional
        // 0 plus two or three digits and an optional dash.
        return phone != null && phone.matches("1\\d{10}|(0\\d{2,3}-?)?\\d{7,8}");
    }

    /**
     * A price without a zero fraction: "120.00" gives "120", "120.50" stays.
     */
    public static String getIndexOf(String price) {
        if (isEmpty(price)) {
            return "";
        }
        int index = price.indexOf(".");
        // A fraction of zeros or nothing is dropped: "120.00" and "120." give "120", while
        // "120.50" stays because "50" isn't all zeros.
        if (index >= 0 && price.substring(index + 1).matches("0*")) {
            return price.substring(0, index);
        }
        return price;
    }

    public static boolean isIPAddress(String address) {
        // Each of the four dot-separated parts must be 0 to 255 without a leading zero, so 256 or
        // 01 in any part fails.
        return address != null && address.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    public static double parseDouble(String str, double defaultValue) {
        try {
            // parseDouble throws on null as well as on bad text; both give defaultValue.
            return Double.parseDouble(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Shows an amount as "￥" and the price; an empty amount hides the view when hideIfEmpty.
     */
    public static void setBillValueForTextView(String value, TextView textView, boolean hideIfEmpty) {
        // With hideIfEmpty false an empty value still shows, as the currency sign alone.
        if (isEmpty(value) && hideIfEmpty) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText("￥" + getIndexOf(value));
    }

    public static void unRegisterPush(Context context) {
        XGPushManager.unregisterPush(context);
    }

    /**
     * Deletes the web view's cache directories and databases.
     */
    public static void clearWebViewCache() {
        Context context = BaseApplication.getInstance();
        // deleteDatabase returns false for a name that doesn't exist, so both names can be tried
        // whichever exists.
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        deleteFile(new File(context.getCacheDir(), "webviewCache"));
        deleteFile(new File(context.getCacheDir(), "org.chromium.android_webview"));
    }

    private static void deleteFile(File file) {
        // Children go first because File.delete fails on a directory that isn't empty.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
