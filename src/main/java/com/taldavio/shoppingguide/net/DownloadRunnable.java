/*
 * Runs the download off the calling thread and reports to the service's handler: message 1 when
 * downloadApk returns a positive length, message 2 when it throws.
 */
package com.taldavio.shoppingguide.net;

class DownloadRunnable implements Runnable {

    final UpdateService service;

    DownloadRunnable(UpdateService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            long length = service.downloadApk(service.downloadUrl, service.downloadDir);
            // A length of zero or less sends no message, so in that case the handler does not run
            // and nothing stops the service from here.
            if (length > 0) {
                service.handler.obtainMessage(1).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            service.handler.obtainMessage(2).sendToTarget();
        }
    }

}
