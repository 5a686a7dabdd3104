/*
 * A started service that runs one download per start command. It creates a low-importance
 * notification channel and a custom progress notification, then fetches the file named by the
 * intent into external storage through the shared asynchronous HTTP client. The notification is
 * redrawn as bytes arrive. On success it cancels the notification and opens the package installer
 * on the file. The builder and remote views are fields so the download callbacks can redraw the
 * same notification; on failure or a missing path the service just stops.
 */
package com.obsatix.smallassistant.phone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.obsatix.smallassistant.R;
import com.obsatix.smallassistant.util.AsyncTaskHelper;
import com.obsatix.smallassistant.util.ImageLoadUtil;

import org.apache.http.Header;

import java.io.File;

/**
 * Downloads the new version named by extra "update_path", showing its progress in a notification
 * (layout nof_update_download_layout), then offers the file for install.
 */
public class LHUpdateService extends Service {

	private static final String CHANNEL = "update";
	private static final int NOTIFICATION_ID = 0x0a;

	private NotificationManager mManager;
	private Notification.Builder mBuilder;
	private RemoteViews mViews;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, or one without the extra, ends the service at once; START_NOT_STICKY
		// keeps the system from restarting it with a null intent.
		String path = intent == null ? null : intent.getStringExtra("update_path");
		if (path == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Creating a channel that already exists updates it rather than failing, so every start
		// can call this again.
		mManager.createNotificationChannel(new NotificationChannel(CHANNEL,
				getString(R.string.nof_update_download_title), NotificationManager.IMPORTANCE_LOW));
		mViews = new RemoteViews(getPackageName(), R.layout.nof_update_download_layout);
		mViews.setTextViewText(R.id.nof_title, getString(R.string.nof_update_download_title));
		mBuilder = new Notification.Builder(this, CHANNEL).setSmallIcon(R.drawable.obsatix_logo_green)
				.setCustomContentView(mViews).setOngoing(true);
		showProgress(0);

		// The app's folder on external storage, where its images and offline videos go too.
		File file = new File(ImageLoadUtil.getExternalCacheImagePath(this, Uri.parse(path).getLastPathSegment()));
		// The file is named by the URL's last path segment, so ".../app-2.apk" lands as app-2.apk
		// in that folder; mkdirs creates the folder if nothing has made it yet.
		file.getParentFile().mkdirs();
		AsyncTaskHelper.mHttpClient.get(path, new FileAsyncHttpResponseHandler(file) {

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
				if (totalSize > 0) {
					// An unknown size (zero or less) skips the update and so never divides by
					// zero; 512 of 2048 bytes shows 25%.
					showProgress((int) (bytesWritten * 100 / totalSize));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				mManager.cancel(NOTIFICATION_ID);
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// A service has no task of its own, so the installer must be started in a new one.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				stopSelf();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				mManager.cancel(NOTIFICATION_ID);
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}

	private void showProgress(int percent) {
		mViews.setProgressBar(R.id.nof_progress, 100, percent, false);
		mViews.setTextViewText(R.id.nof_progress_num, percent + "%");
		mManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
