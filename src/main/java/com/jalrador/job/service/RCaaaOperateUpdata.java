/*
 * Handles app updates. checkVersionCode compares a server version number with the installed
 * versionCode. downloadTask fetches the package on a background thread and writes it to the
 * external cache dir. Back on the main thread, through a main-looper Handler, it then either shows
 * a failure toast or starts the package installer on the file.
 */
package com.jalrador.job.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalrador.job.util.RCaaaLog;
import com.jalrador.job.util.RCaaaUtils;
import com.jalrador.person.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 应用升级：比较版本号，下载新版本并打开安装
 */
public class RCaaaOperateUpdata {
	private static final String TAG = "@@@RCaaaOperateUpdata";
	private final Context context;
	/**
	 * Bound to the main looper, so the posted result step can show a toast and start an activity
	 * from the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public RCaaaOperateUpdata(Context context) {
		this.context = context;
	}

	/**
	 * True when the server's version is newer than the installed versionCode.
	 */
	public boolean checkVersionCode(int serverVersion) {
		try {
			return serverVersion > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be found, no update is reported.
			return false;
		}
	}

	/**
	 * Downloads on its own thread into the external cache dir, which the installer can read, then
	 * offers the file to the package installer.
	 */
	public void downloadTask(final String url) {
		new Thread() {
			@Override
			public void run() {
				final File apk = new File(context.getExternalCacheDir(), "update.apk");
				byte[] data = RCaaaUtils.httpGet(url);
				boolean saved = false;
				if (data != null) {
					try (FileOutputStream out = new FileOutputStream(apk)) {
						out.write(data);
						saved = true;
					} catch (Exception e) {
						RCaaaLog.e(TAG, "downloadTask %s", e);
					}
				}
				// Copied into a final local so the posted Runnable can read it.
				final boolean ok = saved;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!ok) {
							RCaaaUtils.showCommonToast(R.string.download_update_failed, Toast.LENGTH_SHORT, false);
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						// NEW_TASK lets a context that is not an activity start the installer.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
			}
		}.start();
	}
}
