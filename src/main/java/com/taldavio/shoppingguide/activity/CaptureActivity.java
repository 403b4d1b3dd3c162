/*
 * Scans codes with the camera and opens web links found in them. initViews sets up CameraManager,
 * the inactivity timer and the looping scan-line animation. onResume opens the camera at once if
 * the preview surface already exists, otherwise it waits for surfaceCreated. initCamera opens the
 * driver, converts the on-screen crop box into camera-resolution pixels, stores it in the crop
 * fields and starts a ScanHandler, which onPause quits before closing the driver.
 * handleDecodeResult takes a decoded text, beeps and vibrates, and sends text that is wholly a web
 * URL to WebViewActivity before finishing.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.scan.camera.CameraManager;
import com.taldavio.shoppingguide.scan.decoding.InactivityTimer;
import com.taldavio.shoppingguide.scan.decoding.ScanHandler;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫描二维码界面
 */
public class CaptureActivity extends BaseViewActivity implements SurfaceHolder.Callback {

    /**
     * Non-null only between a successful initCamera and onPause, so getHandler returns null
     * outside that window.
     */
    private ScanHandler captureHandler;
    /**
     * Tracks whether the preview surface is alive so that onResume and surfaceCreated do not both
     * open the camera for the same surface.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    private TextView tipsView;
    /**
     * Crop box in camera-preview pixels, filled by initCamera; all four stay zero until the camera
     * has been opened.
     */
    private int cropLeft = 0;
    private int cropTop = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private RelativeLayout containerLayout = null;
    private RelativeLayout cropLayout = null;
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new CaptureBeepCompletionListener(this);

    public int getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(int cropLeft) {
        this.cropLeft = cropLeft;
    }

    public int getCropTop() {
        return cropTop;
    }

    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public void initViews() {
        setTitleText("扫一扫");
        CameraManager.init(getApplication());
        containerLayout = (RelativeLayout) findViewById(R.id.capture_containter);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        tipsView = (TextView) findViewById(R.id.scan_tips_tv);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        ImageView scan_line = (ImageView) findViewById(R.id.capture_scan_line);
        // Scales the scan line's height from 0 to full over 1200 ms and restarts forever (repeat
        // count -1). No pivot is given, so it grows from the top edge.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1200);
        scan_line.startAnimation(animation);
    }

    /**
     * Starts true, so the first toggleFlash call turns the flash off even if it was never switched
     * on.
     */
    boolean flashOn = true;

    /**
     * 打开或关闭闪光灯
     */
    protected void toggleFlash() {
        if (flashOn) {
            flashOn = false;
            CameraManager.get().turnFlashOff();
        } else {
            flashOn = true;
            CameraManager.get().turnFlashOn();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {

            initCamera(surfaceHolder);

        } else {
            // Without a surface yet, the activity registers for callbacks and surfaceCreated opens
            // the camera. The push-buffers type is needed for camera preview on old Android
            // releases and is ignored on newer ones.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Beeps only in normal ringer mode; silent and vibrate modes suppress the beep, but
        // vibration still happens.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Quits and drops the handler before closing the driver, so the next initCamera creates a
        // fresh handler for the reopened camera.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Handler scan result
     *
     * @param result
     */
    public void handleDecodeResult(String result) {
        // An empty result still beeps and vibrates before the failure toast. Non-empty text that
        // is not wholly a web URL changes nothing on screen.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        if (result.equals("")) {
            Toast.makeText(CaptureActivity.this, "Scan failed!",
                    Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(result)) {
            Pattern pattern = Patterns.WEB_URL;
            Matcher matcher = pattern.matcher(result);
            if (matcher.matches()) {
                String url = result.substring(matcher.start(), matcher.end());
                tipsView.setText("扫描结果：" + url);
                Intent intent = new Intent(this, WebViewActivity.class);
                if (!url.startsWith("http")) {
                    url = "http://" + url;
                }
                intent.putExtra("url", url);
                intent.putExtra("title", "扫描结果");

                startActivity(intent);
                finish();
            }
        }

    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getResolution();
            // Swaps the resolution axes so the camera's x becomes the portrait height. E.g.
            // resolution 1920x1080, a 720x1280 container and crop left 160 give width 1080 and x =
            // 160*1080/720 = 240.
            int width = point.y;
            int height = point.x;
            int x = cropLayout.getLeft() * width / containerLayout.getWidth();
            int y = cropLayout.getTop() * height / containerLayout.getHeight();

            int cropWidth = cropLayout.getWidth() * width
                    / containerLayout.getWidth();
            int cropHeight = cropLayout.getHeight() * height
                    / containerLayout.getHeight();
            setCropLeft(x);
            setCropTop(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // An existing handler is kept, so a repeated initCamera does not start a second one.
        if (captureHandler == null) {
            captureHandler = new ScanHandler(CaptureActivity.this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first creation while the surface is marked live.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    private void initBeepSound() {
        // The player is created once and reused. On IOException it is dropped, so later scans play
        // no beep.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Vibration length in milliseconds for each decoded result.
     */
    private static final long VIBRATE_DURATION = 200L;

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Player volume for both channels, as a fraction from 0 to 1.
     */
    private static final float BEEP_VOLUME = 0.10f;

}
