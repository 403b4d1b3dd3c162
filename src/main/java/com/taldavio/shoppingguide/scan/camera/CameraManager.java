/*
 * Holds one process-wide camera behind a static singleton: init creates it once, and get returns
 * it, which is null before init. openDriver opens the default camera and attaches the preview
 * surface, and startPreview/stopPreview toggle the previewing flag that guards frame requests.
 * requestPreviewFrame arms a one-shot callback, and the shared PreviewFrameCallback posts the next
 * frame to the given handler and then disarms itself, so each frame must be requested again.
 * closeDriver stops preview before releasing, and flash changes act only while a camera is open.
 */
package com.taldavio.shoppingguide.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开、预览、按需取一帧预览画面（NV21），以及闪光灯
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;
    private Point resolution;
    /**
     * True between startPreview and stopPreview; frame requests and stopPreview do nothing while
     * it is false, so preview must be started before frames are asked for.
     */
    private boolean previewing;
    private final PreviewFrameCallback previewCallback = new PreviewFrameCallback();

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager() {
    }

    /**
     * 打开相机并把预览显示到 holder 上；没有相机或打不开时抛出 IOException
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Calling again while a camera is open keeps the existing one, so holder and resolution
        // are set only on the first open after a close.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // Read from the current parameters without setting any, so this is the preview size
            // the camera already has; ScanHandler receives it as the frame width and height.
            resolution = new Point(size.width, size.height);
            // 竖屏显示
            camera.setDisplayOrientation(90);
        }
    }

    /**
     * 预览画面的宽高（相机方向，即横屏的宽在 x）
     */
    public Point getResolution() {
        return resolution;
    }

    public void closeDriver() {
        if (camera != null) {
            // Preview is stopped first so the pending one-shot callback and its handler are
            // cleared before the camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            // Dropping the handler means a frame already in flight after stop is not delivered to
            // a stale handler.
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * 下一帧预览画面以 message（arg1 宽，arg2 高，obj 为 NV21 数据）发给 handler
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            // The one callback object is shared, so a new request replaces any earlier handler and
            // message.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public void turnFlashOn() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnFlashOff() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        // With no open camera the call is ignored, so flash can only be changed after openDriver.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    private final class PreviewFrameCallback implements Camera.PreviewCallback {
        private Handler handler;
        private int message;

        void setHandler(Handler handler, int message) {
            this.handler = handler;
            this.message = message;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (handler != null && resolution != null) {
                handler.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
                // Clearing the handler after sending makes each request deliver at most one frame.
                handler = null;
            }
        }
    }
}
