/*
 * Launch splash that either waits two seconds or shows a cached ad with a three-second countdown
 * before opening MainActivity. onCreate picks the path from the saved update_time. With none, it
 * starts DownloadAdvService and schedules MSG_JUMP on LaunchHandler. Otherwise it shows the cached
 * image, refreshes it in the background when it is over six hours old, and starts the countdown
 * animator. firstLaunch records which path ran, so onClick and onDestroy cancel the one pending
 * action that exists, either the handler message or the animator. Tapping the ad opens
 * WebViewActivity, and returning from it leads to MainActivity.
 */
package com.taldavio.shoppingguide.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.net.DownloadAdvService;
import com.taldavio.shoppingguide.util.DensityUtil;
import com.taldavio.shoppingguide.view.CircularProgressDrawable;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

public class GuidepageActivity extends AppCompatActivity implements View.OnClickListener {
    private final static int MSG_JUMP = 100;

    /**
     * Created only on the first-launch path and null otherwise, which is why every use is guarded
     * by firstLaunch.
     */
    private LaunchHandler launchHandler = null;

    private SharedPreferences settings = null;
    private boolean firstLaunch = true;


    private ImageView advImage;
    ImageView progressImage;

    private static final int REQUEST_ADV = 10;

    private String linkUrl, linkTitle;

    private CircularProgressDrawable progressDrawable;
    /**
     * Created only when a saved update time exists; it is the counterpart of launchHandler.
     */
    private Animator animator;

    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidepage);
        advImage = (ImageView) findViewById(R.id.iv_adv);
        progressImage = (ImageView)findViewById(R.id.iv_progress);
        settings = getSharedPreferences("settings", 0);
        // 0 is the default when nothing has been saved, and this code treats it as the first
        // launch.
        long updateTime = settings.getLong("update_time", 0);
        long now = System.currentTimeMillis();
        if (updateTime == 0) {
            //第一次启动
            Intent intent = new Intent(this, DownloadAdvService.class);
            startService(intent);
            progressImage.setVisibility(View.GONE);
            firstLaunch = true;
            // Without a cached ad there is no countdown; the handler jumps to MainActivity after
            // 2000 ms.
            launchHandler = new LaunchHandler(GuidepageActivity.this);
            // 延时两秒
            launchHandler.sendEmptyMessageDelayed(MSG_JUMP, 2000L);
        } else {
            //显示图片，读取之前启动的图片
            progressImage.setVisibility(View.VISIBLE);
            loadAdvImage();
            firstLaunch = false;

            // 超过6小时
            if (now - updateTime > 21600000L) {
                //先显示之前的，后台更新一次
                Intent intent = new Intent(this, DownloadAdvService.class);
                // Runs when the saved time is over six hours old (21600000 ms = 6 × 3600 × 1000).
                // The old ad stays on screen while the service fetches a new one.
                startService(intent);
            }
            // A 2 dp size, converted to pixels for this screen's density, is the drawable's first
            // argument.
            int progressSize = DensityUtil.dp2px(this, 2.0F);
            progressDrawable = new CircularProgressDrawable(progressSize, ContextCompat.getColor(this, R.color.normal_white_title_bg_color),
                    ContextCompat.getColor(this, R.color.white_translucent), ContextCompat.getColor(this, R.color.white), 3, ContextCompat.getColor(this, R.color.white));
            progressImage.setImageDrawable(progressDrawable);
            animator = createAnimator();
            animator.start();

        }
    }

    private void loadAdvImage() {
        try {
            // The ad bitmap is read from a fixed file in the app's cache directory.
            String filename = getCacheDir().getPath() + "/advImg";
            Bitmap bitmap = BitmapFactory.decodeFile(filename);
            advImage.setImageBitmap(bitmap);

            linkUrl = settings.getString("link_url", "");
            linkTitle = settings.getString("", "");
            // The image becomes clickable only when a link URL was saved, so onClick never opens
            // an empty URL.
            if (!TextUtils.isEmpty(linkUrl)) {
                advImage.setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Falls back to the bundled guide image only when loading throws.
            advImage.setImageResource(R.mipmap.img_guide);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_adv: {
                if(firstLaunch) {
                    // Stops the pending jump, so that returning from the web page, not the timer,
                    // decides when MainActivity opens.
                    launchHandler.removeMessages(MSG_JUMP);
                } else {
                    animator.cancel();
                }
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", linkUrl);
                intent.putExtra("title", linkTitle);

                // Started for a result so that onActivityResult can go on to MainActivity when the
                // web page closes.
                startActivityForResult(intent, REQUEST_ADV);
                break;
            }

        }
    }


    @Override
    protected void onDestroy() {
        if(firstLaunch) {
            launchHandler.removeMessages(MSG_JUMP);
        } else {
            animator.cancel();
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result from the ad page, including a cancel, leads on to MainActivity and closes the
        // splash.
        if (requestCode == REQUEST_ADV) {
            // 跳转到主页面
            Intent intent = new Intent();
            intent.setClass(GuidepageActivity.this,
                    MainActivity.class);
            // Together these flags bring an existing MainActivity in the task forward and close
            // the activities above it, instead of stacking a second instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    class LaunchHandler extends Handler {
        WeakReference<GuidepageActivity> activityRef = null;

        public LaunchHandler(GuidepageActivity activity) {
            activityRef = new WeakReference<GuidepageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is read through a weak reference, and nothing happens if that reference
            // has already been cleared.
            GuidepageActivity activity = activityRef.get();
            switch (msg.what) {
                case MSG_JUMP: {
                    if (activity != null) {
                        Intent intent = new Intent();
                        intent.setClass(GuidepageActivity.this,
                                MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    break;
                }
            }
        }
    }

    private Animator createAnimator() {
        AnimatorSet guideAnimatorSet = new AnimatorSet();
        // Progress runs from 1 to 0 and the number from 3 to 0 together, linearly, over 3000 ms.
        // The property names are looked up by reflection, so CircularProgressDrawable needs
        // setters for "progress" and "value".
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(progressDrawable, "progress", 1, 0);
        progressAnimator.setDuration(3 * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // The listener is attached only to the progress animator. Both animators share the 3000 ms
        // duration, so its end coincides with the number reaching 0.
        progressAnimator.addListener(new GuidepageAnimatorListener(this));
        ObjectAnimator numberAnimator = ObjectAnimator.ofInt(progressDrawable, "value", 3, 0);
        numberAnimator.setDuration(3 * 1000);
        numberAnimator.setInterpolator(new LinearInterpolator());
        guideAnimatorSet.playTogether(progressAnimator, numberAnimator);
        return guideAnimatorSet;
    }
}
