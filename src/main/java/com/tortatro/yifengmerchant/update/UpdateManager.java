/*
 * Runs the app's version check: checkUpdate posts to the server on the shared pool, and
 * checkHandler reads the reply on the thread that built this manager. A newer versionCode opens a
 * dialog leading to showDownloadDialog, whose DownloadApkThread writes the apk and reports
 * progress, completion or failure through downloadHandler. Every path that doesn't reach
 * installApk ends in goNext: a failed check, no update, the user declining or cancelling, or a
 * broken download. mApkUrl, mApkFile, mCancelDownload and mProgressDialog carry state between
 * these steps, so one instance runs one check at a time.
 */
package com.tortatro.yifengmerchant.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.tortatro.yifengmerchant.AppLog;
import com.tortatro.yifengmerchant.BaseApplication;
import com.tortatro.yifengmerchant.R;
import com.tortatro.yifengmerchant.activity.StartActivity;
import com.tortatro.yifengmerchant.network.HttpPostThread;
import com.tortatro.yifengmerchant.network.ThreadPoolUtils;
import com.tortatro.yifengmerchant.utils.CommonUtil;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 检测更新: asks the server for the latest version, offers to download it and hands the apk to
 * the installer. Started from the splash, it always ends by leaving the splash unless the
 * installer takes over.
 */
public class UpdateManager {

	private static final String TAG = "UpdateManager";

	private static final int DOWNLOADING = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_ERROR = 3;

	private Context mContext;
	/**
	 * true: the user asked for the check, so "no update" and errors are shown.
	 */
	private boolean mIsManual;
	/**
	 * Set by checkHandler before the notice dialog shows, and read later by DownloadApkThread.
	 */
	private String mApkUrl;
	private File mApkFile;
	/**
	 * Reset on each download dialog, set by its cancel button, and checked by the download loop
	 * before every read.
	 */
	private boolean mCancelDownload;
	private ProgressDialog mProgressDialog;

	/**
	 * The dialogs need an Activity context; the context also decides whether goNext leaves the
	 * splash.
	 */
	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 启动时检测更新
	 */
	public void checkUpdate(boolean isManual) {
		mIsManual = isManual;
		ThreadPoolUtils.execute(new HttpPostThread(checkHandler,
				"https://api.merchant-service.example/app/merchant/checkUpdate", new ArrayList<NameValuePair>(), 0));
	}

	/**
	 * 设置中手动检测更新
	 */
	public void checkUpdateByManual() {
		checkUpdate(true);
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread creating this manager, normally the
	 * main thread.
	 */
	Handler checkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a 200 message carries a body; anything else is a failed check.
			String result = msg.what == 200 ? (String) msg.obj : null;
			AppLog.LOG(TAG, "check update result: " + result);
			if (result == null) {
				onCheckFailed();
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				if (!"0".equals(json.optString("status"))) {
					onCheckFailed();
				} else if (json.optInt("versionCode") > BaseApplication.appVersion) {
					mApkUrl = json.optString("apkUrl");
					showNoticeDialog(json.optString("versionName"), json.optString("desc"));
				} else if (mIsManual) {
					showNoUpdateTip();
				} else {
					goNext();
				}
			} catch (JSONException e) {
				onCheckFailed();
			}
		}
	};

	private void onCheckFailed() {
		if (mIsManual) {
			Toast.makeText(mContext, R.string.soft_update_check_error, Toast.LENGTH_SHORT).show();
		}
		goNext();
	}

	/**
	 * Leaves the splash; does nothing elsewhere (Settings).
	 */
	private void goNext() {
		if (mContext instanceof StartActivity) {
			((StartActivity) mContext).goNextActivity();
		}
	}

	private void showNoticeDialog(String versionName, String desc) {
		String message = mContext.getString(R.string.soft_update_info) + " " + versionName;
		if (!CommonUtil.isEmpty(desc)) {
			message += "\n" + desc;
		}
		// Not cancelable, so back can't close it: the user must pick update or later.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_update_title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				})
				.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goNext();
					}
				})
				.show();
	}

	private void showNoUpdateTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Inflated with the dialog's themed context, so the tip takes the dialog's text colours.
		View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_show_no_update_tip, null);
		final AlertDialog dialog = builder.setView(view).create();
		view.findViewById(R.id.know).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Runs for any dismissal, button or back, so the flow always moves on.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				goNext();
			}
		});
		dialog.show();
	}

	private void showDownloadDialog() {
		// Cleared so a cancel from an earlier download doesn't stop this one at once.
		mCancelDownload = false;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle(R.string.soft_updating);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.soft_update_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only a flag: the thread sees it at its next check, closes the file and
						// sends no message, so this goNext is the flow's only continuation.
						mCancelDownload = true;
						goNext();
					}
				});
		mProgressDialog.show();
		ThreadPoolUtils.execute(new DownloadApkThread());
	}

	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADING:
				mProgressDialog.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				mProgressDialog.dismiss();
				// Success alone skips goNext; the installer takes over from here.
				installApk();
				break;
			case DOWNLOAD_ERROR:
				mProgressDialog.dismiss();
				Toast.makeText(mContext, R.string.soft_update_download_error, Toast.LENGTH_SHORT).show();
				goNext();
				break;
			}
		}
	};

	/**
	 * 下载apk文件
	 */
	private class DownloadApkThread implements Runnable {
		@Override
		public void run() {
			try {
				// A fixed name, so each download overwrites the previous apk.
				mApkFile = new File(Environment.getExternalStorageDirectory(), "yifengmerchant.apk");
				HttpURLConnection conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
				// -1 when the server gives no length; then no progress is sent and the bar stays
				// at 0.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(mApkFile);
				byte[] buf = new byte[8192];
				int count = 0;
				int numRead;
				while (!mCancelDownload && (numRead = is.read(buf)) > 0) {
					fos.write(buf, 0, numRead);
					count += numRead;
					if (length > 0) {
						// count * 100L is long so big files can't overflow int: 30,000,000 of
						// 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50.
						downloadHandler.obtainMessage(DOWNLOADING, (int) (count * 100L / length), 0).sendToTarget();
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				// A cancelled download sends neither message, since the cancel button already
				// called goNext.
				if (!mCancelDownload) {
					downloadHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (!mCancelDownload) {
					downloadHandler.sendEmptyMessage(DOWNLOAD_ERROR);
				}
			}
		}
	}

	/**
	 * Hands the apk to the installer; UpdateService relaunches the app once the package is
	 * replaced.
	 */
	private void installApk() {
		mContext.startService(new Intent(mContext, UpdateService.class));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when mContext isn't an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
