/*
 * Downloads an APK in the background and shows its progress in a status-bar notification. Each
 * start reads the URL from the "down_url" extra and picks a download directory: external storage
 * when mounted, otherwise the app's files directory. It then posts a notification with a custom
 * progress layout and starts a new thread. downloadApk streams the URL into a fixed file name in
 * that directory and redraws the shared notificationView and notification, so showNotification
 * must run before it.
 */
package com.taldavio.shoppingguide.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.taldavio.shoppingguide.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class UpdateService extends Service {

	private static final int MSG_PROGRESS = 0x01;
	private static final int MSG_COMPLETE = 0x02;
	/**网络超时时间：30s*/
	private static final int TIMEOUT_MS = 30 * 1000;
	NotificationManager notificationManager;
	/**通知视图*/
	private RemoteViews notificationView;
	PendingIntent pendingIntent;
	NotificationCompat.Builder notificationBuilder = null;
	private Notification notification = null;
    /**notifyId 用来唯一标识通知**/
	int notificationId=5;
	String statusText="";
	File downloadDir;
    /**自定义的apk包存放的位置文件夹名称**/
	String appDirName="laomamaicai";
    /** 自定义的apk包的名称 **/
	private final String apkFileName = "laomamaicai.apk";
	String downloadUrl = "";
	Handler handler = new DownloadResultHandler(this);

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // A redelivered start reads the same extra again, so the download begins again from the
        // first byte.
        downloadUrl = intent.getStringExtra("down_url");
		prepareDownloadDir();
		showNotification();
		startDownload();

		// Restarted after a kill with the same intent, so the download URL is there again.
		return START_REDELIVER_INTENT;
	}

    /**
     * 准备apk下载的文件夹
     */
	private void prepareDownloadDir() {
		//准备下载路径
		//判断sdCard是否存在
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){
			File sdCardDir = Environment.getExternalStorageDirectory();//获取sdCard的根目录
			this.downloadDir = new File(sdCardDir+File.separator+appDirName);
		}else{
			File rootDataDir = Environment.getDataDirectory();
			// Builds the app-private files path by hand from the system data directory plus the
			// package name.
			this.downloadDir = new File(rootDataDir+File.separator+"data"+File.separator+this.getPackageName()+File.separator+"files");
		}
		// Created with any missing parents; an existing folder is reused as is.
		if(!downloadDir.exists()){
			downloadDir.mkdirs();
		}
	}

    /**
     * 显示下载通知
     */
	public void showNotification() {
		notificationView = new RemoteViews(this.getPackageName(), R.layout.update_notification);
		notificationView.setTextViewText(R.id.show_status_tv, "0%");
		notificationView.setProgressBar(R.id.update_progress, 100, 0, false);

		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes repeated starts reuse one PendingIntent.
		pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,i, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder = new NotificationCompat.Builder(this);
		notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
		notificationBuilder.setTicker("\u5f00\u59cb\u4e0b\u8f7d");
		notificationBuilder.setContentIntent(pendingIntent);
		notification = notificationBuilder.build();
		// Set after build so the custom layout replaces the default content view; downloadApk
		// later changes this same RemoteViews.
		notification.contentView = notificationView;
		// Because notificationId is fixed, every later notify call updates this one notification
		// instead of adding another.
		notificationManager.notify(this.notificationId, notification);
	}

    /**
     * 开始下载
     */
	public void startDownload(){
		// 创建子线程
		new Thread(new DownloadRunnable(this)).start();
	}

    /**
     * 下载
     * @param urlStr apk的下载路径
     * @param downloadDir 本地存放的地方
     * @return 已下载的字节数
     */
	public long downloadApk(String urlStr,File downloadDir){
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		long total = 0;
		int progress = 0;

		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			//网络的连接超时时间
			conn.setConnectTimeout(TIMEOUT_MS);
			//获取网络的是socket读取时间
			conn.setReadTimeout(TIMEOUT_MS);
			long length = conn.getContentLength();
			is = conn.getInputStream();
			// Opened with append false, so any earlier file is truncated and never receives
			// appended data.
			fos = new FileOutputStream(downloadDir.getAbsolutePath()
					+ File.separator + this.apkFileName, false);
			byte[] buffer = new byte[1024];
			int numread = 0;

			while ((numread = is.read(buffer)) != -1) {
				fos.write(buffer, 0, numread);
				total += numread;
				// 进度百分比以5为单位，比如0%，5%，。。。，100%
				if ((progress == 0 || (total * 100 / length) - 5 >= progress)) {
					progress += 5;

					notificationView.setTextViewText(R.id.show_status_tv,
							progress + "%");
					notificationView
							.setProgressBar(R.id.update_progress, 100,
									progress, false);
					notificationManager.notify(notificationId,
							notification);
				}
			}
			fos.flush();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			// Timeouts and other I/O failures escape as unchecked exceptions, while bad URLs and
			// files that cannot be opened are only printed.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		// The bytes written to the file, counted up to any exception that was caught.
		return total;
	}

}
