/*
 * Runs file downloads as a foreground service: callers send a Request through start, and
 * onStartCommand hands it to startDownload or cancelDownload. Each Request gets its own
 * DownloadTask on the AsyncTask thread pool, tracked in the tasks map keyed by the request. The
 * task streams the HTTP body into a file while updating the Request's state and byte counts, which
 * buildNotification reads to pick the progress bar, title and actions. When a task ends or is
 * cancelled its entry is removed, foreground mode is dropped once the map is empty, and listeners
 * added through the bound service hear of completion.
 */
package com.lanrodex.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.files.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;



public class DownloadFileService extends Service {
	public static class Request implements Parcelable {

		private int requestCode;
		private String url;
		private String fileName;
		private String directory;
		private DownloadState state;
		private long totalBytes;
		private long downloadedBytes;

		public Request(int stdId, int mdpId, String url, String fileName, String directory) {
			// Two ids are packed into one code, e.g. stdId 4 and mdpId 27 give 4027; the packing
			// stays distinct only while mdpId is in 0..999. The code also feeds notification ids
			// and PendingIntent request codes.
			this.requestCode = stdId * 1000 + mdpId;
			this.url = url;
			this.fileName = fileName;
			this.directory = directory;
			this.state = DownloadState.init;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.requestCode);
			dest.writeString(this.url);
			dest.writeString(this.fileName);
			dest.writeString(this.directory);
			dest.writeInt(this.state.ordinal());
		}

		/**
		 * Fields must be read in the order writeToParcel wrote them; state comes back by ordinal,
		 * so reordering DownloadState constants changes what a parceled value means.
		 */
		protected Request(Parcel in) {
			this.requestCode = in.readInt();
			this.url = in.readString();
			this.fileName = in.readString();
			this.directory = in.readString();
			this.state = DownloadState.values()[in.readInt()];
		}

		public static final Creator<Request> CREATOR = new Creator<Request>() {
			@Override
			public Request createFromParcel(Parcel source) {
				return new Request(source);
			}

			@Override
			public Request[] newArray(int size) {
				return new Request[size];
			}
		};

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof Request) {
				Request sReq = (Request) obj;
				return (this.requestCode == sReq.requestCode) &&
						this.url.equals(sReq.url) &&
						this.fileName.equals(sReq.fileName) &&
						this.directory.equals(sReq.directory);
			}
			return false;
		}

		@Override
		public int hashCode() {
			return this.requestCode;
		}

		public int getProgress() {
			// Multiplying before dividing keeps integer precision, e.g. 2500 of 10000 bytes gives
			// 25; a zero total gives 0 instead of dividing by zero.
			return this.totalBytes == 0 ? 0 : (int) ((this.downloadedBytes * 100) / this.totalBytes);
		}
	}

	/**
	 * A client bound through bind gets the service instance in-process this way and can then call
	 * addListener and removeListener.
	 */
	public class LocalBinder extends Binder {
		public DownloadFileService getService() {
			return DownloadFileService.this;
		}
	}


	/**
	 * doInBackground runs on a worker thread and writes request fields, while onProgressUpdate and
	 * onPostExecute run on the main thread and post notifications built from those fields.
	 */
	private class DownloadTask extends AsyncTask<Void, Integer, Void> {
		private Request request;

		public DownloadTask(Request request) {
			this.request = request;
		}

		@Override
		protected Void doInBackground(Void... params) {

			HttpURLConnection httpCon = null;
			InputStream in = null;
			BufferedInputStream bin = null;
			RandomAccessFile output = null;
			int i;

			try {
				request.state = DownloadState.connecting;

				URL url = new URL(this.request.url);
				httpCon = (HttpURLConnection) url.openConnection();
				httpCon.setInstanceFollowRedirects(true);

				int attempts = 0;
				int code;

				// Redirects are followed by hand, at most MAX_REDIRECTS times
				for (code = httpCon.getResponseCode(); (code == HttpURLConnection.HTTP_MOVED_TEMP ||
						code == HttpURLConnection.HTTP_MOVED_PERM ||
						code == HttpURLConnection.HTTP_SEE_OTHER) && attempts < MAX_REDIRECTS; code = httpCon.getResponseCode(), attempts++) {
					// Each redirect opens a fresh connection to the Location header; if the limit
					// is reached while still redirected, code stays a 3xx and the else branch
					// marks request_error.
					url = new URL(httpCon.getHeaderField("Location"));
					httpCon = (HttpURLConnection) url.openConnection();
				}
				if (code == HttpURLConnection.HTTP_OK) {
					createDirectory(this.request);
					File file = new File(this.request.directory, this.request.fileName);
					// RandomAccessFile does not truncate, so an old file is removed first to keep
					// stale bytes past the new length out of the result.
					if (file.exists()) {
						file.delete();
					}
					// Mode "rwd" writes file content to storage synchronously on every write.
					output = new RandomAccessFile(file, "rwd");
					in = httpCon.getInputStream();
					long size = 0;
					int step, stepCount = 0;
					// Guarded so a cancel set by cancelDownload during the connect is not
					// overwritten.
					if (this.request.state != DownloadState.cancel && !isCancelled()) {
						this.request.state = DownloadState.downloading;
					}
					this.request.totalBytes = httpCon.getContentLength();
					// One percent of the declared length, e.g. 250000 bytes for 25000000.
					step = (int) (this.request.totalBytes / 100);
					bin = new BufferedInputStream(in);
					// 128 KiB buffer per read.
					byte[] data = new byte[64 * 1024 * 2];
					int percent;
					int lastPercent = -1;
					output.length();
					output.seek(0);
					// The cancel flag is checked only between reads, so a read that blocks delays
					// the stop.
					while ((i = bin.read(data)) > 0 && (this.request.state != DownloadState.cancel && !isCancelled())) {
						output.write(data, 0, i);
						size += i;
						stepCount += i;
						this.request.downloadedBytes = size;
						percent = (int) ((size * 100) / this.request.totalBytes);
						Log.d("download", "doInBackground: " + percent + " size:" + size + "/" + this.request.totalBytes);
						// Posts only when the whole percent rises, so the notification updates
						// about 100 times at most; from 24, a buffer reaching 24 is skipped and
						// one reaching 26 is posted and stored.
						if (lastPercent + 1 <= percent) {
							publishProgress(percent);
							lastPercent = percent;
						}
						if (stepCount >= step && this.request.state != DownloadState.cancel && !isCancelled()) {
							this.request.state = DownloadState.downloading;
							stepCount = 0;
						}

					}
					// Cancel wins over finished even when the stream has ended.
					this.request.state = (this.request.state == DownloadState.cancel || isCancelled()) ? DownloadState.cancel : DownloadState.finished;
				} else {
					this.request.state = DownloadState.request_error;
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				// An unparsable URL, including a redirect Location, counts as a request error.
				this.request.state = DownloadState.request_error;
			} catch (IOException e) {
				e.printStackTrace();
				// Any other IOException, from the network or the file, is reported as a storage
				// error.
				this.request.state = DownloadState.storage_error;
			} finally {
				if (httpCon != null) {
					httpCon.disconnect();
				}
				try {
					if (in != null) {
						in.close();
					}
					if (bin != null) {
						bin.close();
					}
					if (output != null) {
						output.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// A partial file is removed on any failure or cancel so it is never opened as complete.
			if (this.request.state == DownloadState.storage_error || this.request.state == DownloadState.request_error
					|| this.request.state == DownloadState.cancel || isCancelled()) {
				File file = new File(this.request.directory, this.request.fileName);
				file.delete();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The ongoing notification is removed first, then the task is dropped before listeners
			// are told, so they see the request no longer tracked.
			cancelNotification(this.request);
			tasks.remove(this.request);
			for (DownloadListener l : listeners) {
				l.onRequestCompleted(this.request);
			}
			if (tasks.isEmpty()) {
				stopForeground(true);
			}
			// Posted last, after stopForeground(true) has removed the foreground notification, so
			// the result notification is not taken down with it.
			showNotification(this.request);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Late progress from a cancelled task must not repost a notification that
			// cancelDownload removed.
			if (isCancelled()) {
				return;
			}
			showNotification(this.request);
		}
	}

	private enum DownloadState {
		init, queue, connecting, downloading, cancel, request_error, storage_error, finished
	}

	/**
	 * startForegroundService requires a prompt startForeground call, which startDownload makes.
	 */
	public static void start(Context ctx, Request request) {
		Intent i = new Intent(ctx, DownloadFileService.class);
		i.putExtra(EXTRA_REQUEST, request);
		i.putExtra(EXTRA_ACTION, ACTION_DOWNLOAD);
		ContextCompat.startForegroundService(ctx, i);
	}

	private static final String NOTIFICATION_DOWNLOAD_CHANNEL_ID = "download";
	private static final String EXTRA_REQUEST = "REQUEST";
	private static final String EXTRA_ACTION = "ACTION";
	private static final int ACTION_DOWNLOAD = 11;
	private static final int ACTION_CANCEL = 13;
	private static final int MAX_REDIRECTS = 3;
	/**
	 * Touched only from main-thread callbacks: onStartCommand and onPostExecute.
	 */
	private HashMap<Request, DownloadTask> tasks = new HashMap<>();
	private ArrayList<DownloadListener> listeners = new ArrayList<>();
	private IBinder binder = new LocalBinder();

	public static void bind(Context ctx, ServiceConnection con) {
		Intent intent = new Intent(ctx, DownloadFileService.class);
		ctx.bindService(intent, con, Context.BIND_AUTO_CREATE);
	}

	public interface DownloadListener {
		void onRequestCompleted(Request request);
	}

	public void addListener(DownloadListener l) {
		listeners.add(l);
	}

	public void removeListener(DownloadListener l) {
		listeners.remove(l);
	}

	private void cancelNotification(Request request) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification for a request uses 1000000000 plus its code, the same id as
		// showNotification and startForeground, so it is replaced in place.
		manager.cancel(1000000000 + request.requestCode);
	}

	private void cancelDownload(Request request) {
		if (!tasks.containsKey(request)) {
			return;
		}
		DownloadTask t = tasks.get(request);
		// State is set before cancel(false) so the worker loop sees cancel at its next check;
		// false leaves the thread uninterrupted, letting the current read finish.
		t.request.state = DownloadState.cancel;
		t.cancel(false);
		File file = new File(request.directory, request.fileName);
		if (file.exists() && request.state != DownloadState.finished) {
			file.delete();
		}

		tasks.remove(request);
		// Foreground mode stays while any other download is still running.
		if (tasks.isEmpty()) {
			stopForeground(true);
		}
		cancelNotification(request);
	}

	private void addCancelAction(NotificationCompat.Builder builder, Request request) {
		Intent i = new Intent(getApplicationContext(), DownloadFileService.class);
		i.putExtra(EXTRA_REQUEST, request);
		i.putExtra(EXTRA_ACTION, ACTION_CANCEL);
		// The request code keeps cancel intents for different downloads apart; FLAG_CANCEL_CURRENT
		// replaces an earlier one with the current extras.
		PendingIntent pi = PendingIntent.getService(getApplicationContext(),
				request.requestCode,
				i,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.addAction(0, getApplicationContext().getString(R.string.btn_cancel), pi);
	}

	private void createNotificationChannel() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from Android O; creating one that already exists again is harmless.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (nm != null) {
				NotificationChannel nc = new NotificationChannel(
						NOTIFICATION_DOWNLOAD_CHANNEL_ID,
						getApplicationContext().getString(R.string.channel_download),
						NotificationManager.IMPORTANCE_LOW);
				nm.createNotificationChannel(nc);
			}
		}
	}

	private void createDirectory(Request request) {
		File outputDirectory = new File(request.directory);
		if (!outputDirectory.exists()) {
			outputDirectory.mkdirs();
		}
	}

	private Notification buildNotification(Request request) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_DOWNLOAD_CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(getApplicationContext().getString(R.string.notification_download_title))
				.setContentText(request.fileName);
		// Active states stay ongoing with a cancel button; cancel and error states can be
		// dismissed, and only finished gets an open action.
		switch (request.state) {
			case init:
			case queue:
			case connecting:
				builder.setOngoing(true);
				addCancelAction(builder, request);
				break;
			case downloading:
				// A negative progress, as from a negative totalBytes, shows an indeterminate bar.
				builder.setProgress(100, request.getProgress(), request.getProgress() < 0);
				builder.setOngoing(true);
				addCancelAction(builder, request);
				break;
			case cancel:
			case storage_error:
			case request_error:
				builder.setContentTitle(getApplicationContext().getString(R.string.notification_progress_error));
				builder.setOngoing(false);
				break;
			case finished:
				builder.setContentTitle(getApplicationContext().getString(R.string.notification_progress_finished));
				addOpenAction(builder, request);
				builder.setOngoing(false);
				break;
		}
		return builder.build();
	}

	private void addOpenAction(NotificationCompat.Builder builder, Request request) {
		Intent intent = AppUtils.createOpenFileIntent(getApplicationContext(), request.directory, request.fileName);
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(),
				request.requestCode,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.addAction(0, getApplicationContext().getString(R.string.btn_open), pi);

		// Tapping the finished notification also dismisses it.
		builder.setAutoCancel(true);
	}

	private void showNotification(Request request) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(1000000000 + request.requestCode, buildNotification(request));
	}

	private void startDownload(Request request) {
		// An equal request already running is ignored.
		if (tasks.containsKey(request)) {
			return;
		}
		DownloadTask t = new DownloadTask(request);
		// The thread pool lets several downloads run in parallel instead of one after another.
		t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		tasks.put(request, t);
		createNotificationChannel();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			// From Android R the data-sync type is passed; the most recently started download's
			// notification becomes the foreground one.
			startForeground(1000000000 + request.requestCode, buildNotification(request), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
		} else {
			startForeground(1000000000 + request.requestCode, buildNotification(request));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A null intent arrives when the system restarts the service; nothing is resumed.
			return START_NOT_STICKY;
		}

		Request request = intent.getParcelableExtra(EXTRA_REQUEST);
		if (request == null) {
			return START_NOT_STICKY;
		}

		int action = intent.getIntExtra(EXTRA_ACTION, -1);
		switch (action) {
			case ACTION_DOWNLOAD:
				startDownload(request);
				return START_NOT_STICKY;
			case ACTION_CANCEL:
				cancelDownload(request);
				break;
			default:
				return START_NOT_STICKY;
		}

		// Only cancel reaches here, returning the base class's start mode instead of
		// START_NOT_STICKY.
		return super.onStartCommand(intent, flags, startId);
	}
}
