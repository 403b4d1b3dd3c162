/*
 * Runs a decode loop between the main thread and a worker thread. The constructor starts preview
 * and requests a frame for DecodeHandler, which decodes it on the worker looper and reports
 * success or failure back to this main-thread handler. A failure requests the next frame, so
 * scanning goes on one frame at a time; the first success stops the loop through the running flag
 * and hands the text to the activity. CameraManager must already be initialised and opened, and
 * quit stops preview and the worker so no more frames are decoded.
 */
package com.taldavio.shoppingguide.scan.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.taldavio.shoppingguide.activity.CaptureActivity;
import com.taldavio.shoppingguide.net.WorkerThread;
import com.taldavio.shoppingguide.scan.camera.CameraManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码流程：开始预览后逐帧取预览画面，在解码线程里用 zxing 解二维码；解出后把文字交给
 * CaptureActivity.handleDecodeResult，解不出就再取下一帧
 */
public final class ScanHandler extends Handler {

    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final WorkerThread decodeThread;
    private final DecodeHandler decodeHandler;
    /**
     * Cleared on first success or on quit; results arriving afterwards are ignored, so
     * handleDecodeResult runs at most once per ScanHandler.
     */
    private boolean running;

    public ScanHandler(CaptureActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new WorkerThread("decode task");
        // DecodeHandler is bound to the worker's looper, so MSG_DECODE is handled and frames are
        // decoded off the main thread.
        decodeHandler = new DecodeHandler(decodeThread.getLooper());
        running = true;
        CameraManager.get().startPreview();
        requestNextFrame();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DECODE_SUCCEEDED:
                if (running) {
                    running = false;
                    activity.handleDecodeResult((String) msg.obj);
                }
                break;
            case MSG_DECODE_FAILED:
                if (running) {
                    requestNextFrame();
                }
                break;
            default:
                break;
        }
    }

    private void requestNextFrame() {
        CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
    }

    public void quit() {
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        // Results the worker already posted are dropped so none reaches the activity after quit.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    private final class DecodeHandler extends Handler {
        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler(Looper looper) {
            super(looper);
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            // Only QR codes are searched for, and their text is read as UTF-8.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            reader.setHints(hints);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DECODE) {
                String text = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                if (text != null) {
                    ScanHandler.this.obtainMessage(MSG_DECODE_SUCCEEDED, text).sendToTarget();
                } else {
                    ScanHandler.this.sendEmptyMessage(MSG_DECODE_FAILED);
                }
            }
        }

        /**
         * 预览帧是横向的 NV21，先转成竖向（与屏幕一致），再只解扫描框里的部分
         */
        private String decode(byte[] data, int width, int height) {
            // Only the Y plane, the first width*height bytes of NV21, is copied, because the
            // luminance source needs brightness only.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Rotates 90 degrees clockwise: source pixel (x, y) goes to row x, column
                    // height-1-y of a height-wide image. For a 4x2 frame, (0,0) lands at index 1
                    // (top right) and (3,1) at index 6 (bottom left).
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            int rotatedWidth = height;
            int rotatedHeight = width;
            int left = activity.getCropLeft();
            int top = activity.getCropTop();
            int cropWidth = activity.getCropWidth();
            int cropHeight = activity.getCropHeight();
            // If the activity has no crop size yet, the whole rotated frame is decoded.
            if (cropWidth <= 0 || cropHeight <= 0) {
                left = 0;
                top = 0;
                cropWidth = rotatedWidth;
                cropHeight = rotatedHeight;
            }
            try {
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, rotatedWidth,
                        rotatedHeight, left, top, cropWidth, cropHeight, false);
                Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                return result.getText();
            } catch (ReaderException e) {
                return null;
            } catch (IllegalArgumentException e) {
                return null;
            } finally {
                // decodeWithState keeps state between calls, so it is reset after every frame,
                // whether or not the decode succeeded.
                reader.reset();
            }
        }
    }
}
