/*
 * Runs on the thread whose looper it was created with and turns the download worker's result code
 * into the final notification, then stops the service in every case. Code 1 builds an install
 * intent for the downloaded package file and attaches it to the notification. Code 2 shows a
 * failure notice, and any other code only stops the service. It reads and writes the service's
 * fields directly, so the service must have its notification builder, manager, id, app name and
 * download directory set before a message arrives.
 */
package com.taldavio.shoppingguide.net;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import java.io.File;
import java.io.IOException;

/**
 * Handle messages when download completes or fails.
 */
class DownloadResultHandler extends Handler {

    final UpdateService service;

    DownloadResultHandler(UpdateService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // statusText is reused to hold the full path of the downloaded package, which both
                // the chmod command and the install Uri below read.
                service.statusText = service.downloadDir.getAbsolutePath()
                        + File.separator + "laomamaicai.apk";
                // make the downloaded apk readable for the installer
                try {
                    String cmd = "chmod 644 " + service.statusText;
                    Runtime.getRuntime().exec(cmd);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Uri uri = Uri.fromFile(new File(service.statusText));
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                // Request code 3 with FLAG_ONE_SHOT lets this install intent be sent only once;
                // the failure branch reuses whatever is stored in this same pendingIntent field.
                service.pendingIntent = PendingIntent.getActivity(service, 3, installIntent,
                        PendingIntent.FLAG_ONE_SHOT);
                // Clearing the custom RemoteViews and notifying under the same notificationId
                // replaces the earlier notification with a plain one, and auto-cancel removes it
                // once tapped.
                service.notificationBuilder
                        .setContent((RemoteViews) null)
                        .setSound(Uri.parse("android.resource://" + service.getPackageName() + "/2131099650"))
                        .setContentTitle(service.appDirName)
                        .setContentText("下载成功，点击安装")
                        .setAutoCancel(true)
                        .setContentIntent(service.pendingIntent);
                service.notificationManager.notify(service.notificationId, service.notificationBuilder.build());
                // The notification stays posted after the service stops, so the user can still tap
                // it to install.
                service.stopSelf();
                break;
            case 2:
                service.notificationBuilder
                        .setContent((RemoteViews) null)
                        .setContentTitle(service.appDirName)
                        .setContentText("下载失败")
                        .setContentIntent(service.pendingIntent)
                        .setAutoCancel(true);
                service.notificationManager.notify(service.notificationId, service.notificationBuilder.build());
                service.stopSelf();
                break;
            default:
                service.stopSelf();
                break;
        }
    }
}
