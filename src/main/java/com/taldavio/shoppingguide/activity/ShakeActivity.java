/*
 * A shake-for-a-prize screen that combines the shake sensor, an animated GIF and Bluetooth LE
 * beacon scanning. The ShakeDetector and the LE scan run only between onResume and onPause.
 * onBeaconFound keeps a list with one entry per address, sorted by BeaconRssiComparator and
 * emptied after 5 seconds with no sightings. buildBeaconJson turns such a list plus the current
 * user id into a request body. Shake, GIF, animation and scan callbacks are separate classes
 * handed this activity. onSuccess holds any reply until at least 3 seconds after requestTime, then
 * either toasts the message or opens the coupon web page. Bluetooth state changes arrive over
 * EventBus as IndexHolder events and the logged-in user as UserHolder events.
 */
package com.taldavio.shoppingguide.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.bluetooth.BeaconScanner;
import com.taldavio.shoppingguide.bluetooth.BluetoothStateReceiver;
import com.taldavio.shoppingguide.event.IndexHolder;
import com.taldavio.shoppingguide.event.UserHolder;
import com.taldavio.shoppingguide.model.BeaconEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.sensor.ShakeDetector;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ShakeActivity extends        BaseViewActivity
        implements View.OnClickListener, BeaconScanner.BeaconListener   {

    /**
     * Request code for the system enable-Bluetooth prompt; onActivityResult closes the screen if
     * the user declines.
     */
    static final int REQUEST_ENABLE_BT = 0x0A;
    private static final int SOUND_PRIORITY_A = 0x0A;
    private static final int SOUND_PRIORITY_B = 0x0A;
    /**
     * Request code for the coupon web page; coming back from it clears couponUrl, so the next icon
     * tap shows couponText instead of reopening the page.
     */
    private static final int REQUEST_COUPON = 0x378;

    GifDrawable gifDrawable;
    private Animation animIn, animOut;
    private GifImageView shakeGif;
    private ImageView couponIcon;
    /**
     * Start time in milliseconds of the current request. onSuccess measures the 3-second minimum
     * from it, so it must be set before the reply arrives.
     */
    long requestTime;
    /**
     * An empty value means there is no page to open, and the result is shown as a toast.
     */
    String couponUrl;
    private ShakeHandler handler;
    private String couponText;

    Vibrator vibrator = null;
    ShakeDetector shakeDetector = null;
    SoundPool soundPool;
    /**
     * Key 0 holds the pool id of the loaded gold sound.
     */
    HashMap<Integer, Integer> soundIds = new HashMap<>();
    boolean soundEnabled = true;
    /**
     * The coupon icon ignores taps while this is false.
     */
    boolean prizeReady = false;


    private BluetoothAdapter bluetoothAdapter;
    private BluetoothStateReceiver stateReceiver;
    BeaconScanner bluetoothManager;
    /**
     * Created lazily by the first onBeaconFound call.
     */
    ArrayList<BeaconEntity> nearbyBeacons = null;
    boolean bluetoothEnabled = false;
    /**
     * lastBeaconTime starts at 0, so the first sighting always counts as stale and clears the
     * (empty) list.
     */
    private long currentTime, lastBeaconTime;
    private UserInfo userInfo = null;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return com.taldavio.shoppingguide.R.layout.activity_shake;
    }

    @Override
    protected void initViews() {
        setTitleText(getString(com.taldavio.shoppingguide.R.string.text_shake));
        userInfo = FoodApplication.getInstance().getUserInfo();
        handler = new ShakeHandler(this);
        shakeGif = (GifImageView) findViewById(com.taldavio.shoppingguide.R.id.gifImageView);
        couponIcon = (ImageView) findViewById(com.taldavio.shoppingguide.R.id.receive_coupons_iv);
        couponIcon.setOnClickListener(this);

        // Moves a view down by its own height and, because of setFillAfter, leaves it at the end
        // position.
        Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setFillAfter(true);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Up to two sounds can play at once, on the system audio stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        soundIds.put(0, soundPool.load(this, com.taldavio.shoppingguide.R.raw.gold, 1));
        shakeDetector = new ShakeDetector(this);
        shakeDetector.setShakeListener(shakeListener);
        try {
            // The GIF loops three times at 1.5x speed and is stopped as soon as it is attached, so
            // the first frame shows still when the screen opens.
            gifDrawable = new GifDrawable(getAssets(), "shake_anim.gif");
            gifDrawable.setLoopCount(3);
            gifDrawable.setSpeed(1.5f);
            gifDrawable.addAnimationListener(gifListener);
            shakeGif.setImageDrawable(gifDrawable);
            gifDrawable.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothManager = BeaconScanner.getInstance(this);
        bluetoothManager.setListener(this);
        EventBus.getDefault().register(this);
        // When there is no adapter or Bluetooth is off, the user is asked to enable it; the answer
        // arrives in onActivityResult.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            bluetoothEnabled = false;
            Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBT, REQUEST_ENABLE_BT);
        } else bluetoothEnabled = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered on the application context once. The null check stops a
        // second registration when onStart runs again, and onDestroy unregisters it.
        if (stateReceiver == null) {
            stateReceiver = new BluetoothStateReceiver();
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            getApplication().registerReceiver(stateReceiver, intentFilter);
        }
    }

    /**
     * One beacon gives {"user_id":id,"List":[{"uuid":...,"major":...,"minor":...,"device_id":0}]}.
     * userInfo must be non-null, and a JSONException leaves whatever was built so far.
     */
    JSONObject buildBeaconJson(List<BeaconEntity> beaconList) {
        JSONObject data = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < beaconList.size(); i++) {
                JSONObject beacon = new JSONObject();
                beacon.put("uuid", beaconList.get(i).proximityUuid);
                beacon.put("major", beaconList.get(i).major);
                beacon.put("minor", beaconList.get(i).minor);
                beacon.put("device_id", 0);
                array.put(i, beacon);
            }
            data.put("user_id", userInfo.id);
            data.put("List", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.log("wh","becon设备"+data.toString());
        return data;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(shakeDetector != null){
            shakeDetector.stop();
        }
        // Stopping the LE scan here keeps it from running while the screen is not in the
        // foreground.
        stopScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.log("GetRandPrize","111111");
        if(shakeDetector != null){
            shakeDetector.start();
        }
        startScan();
    }

    final void startScan(){
        // startLeScan needs API level 18 or higher; on older devices no scan starts and no beacons
        // are reported.
        if (android.os.Build.VERSION.SDK_INT >= 18 && bluetoothAdapter != null)
            bluetoothAdapter.startLeScan( scanCallback);
    }

    private void stopScan(){
        if(android.os.Build.VERSION.SDK_INT >= 18 && bluetoothAdapter != null)
            bluetoothAdapter.stopLeScan(scanCallback);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_ENABLE_BT)
        {
            if(resultCode == RESULT_OK){
                bluetoothEnabled = true;
                FoodApplication.showToast("蓝牙已开启");
            }else {
                bluetoothEnabled = false;
                // Declining to enable Bluetooth closes the shake screen.
                finish();
            }
        }else if(requestCode == REQUEST_COUPON){
            couponUrl = "";
        }
    }

    @Subscribe
    public void onUserInfoEvent(UserHolder userHolder) {
        // Replaces the user when a login elsewhere posts a UserHolder, so buildBeaconJson uses the
        // current id.
        userInfo = userHolder.getUser();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.taldavio.shoppingguide.R.id.receive_coupons_iv:
                    if (prizeReady) {
                        // With no coupon page, the stored reply text is shown instead.
                        if(OpenIdUtil.isEmpty(couponUrl)){
                            FoodApplication.showToast(couponText);
                        }else {
                            Intent intent = new Intent(this, WebViewCouponsActivity.class);
                            intent.putExtra("url", couponUrl);
                            intent.putExtra("title", "领取优惠券");
                            startActivityForResult(intent, REQUEST_COUPON);
                        }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onBluetoothStateEvent(IndexHolder indexHolder) {
        switch (indexHolder.getIndex()){
            case BluetoothAdapter.STATE_OFF:
                stopScan();
                bluetoothEnabled = false;
                break;
            case BluetoothAdapter.STATE_ON:
                // Reads the default adapter again before restarting the scan when Bluetooth turns
                // back on.
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                startScan();
                bluetoothEnabled = true;
                break;
            default:
                break;
        }
    }

    /**
     * Built when the activity is constructed, so startScan and stopScan always pass the same
     * callback instance.
     */
    BluetoothAdapter.LeScanCallback scanCallback = new BeaconScanCallback(this);

    @Override
    public void onBeaconFound(BeaconEntity beacon) {
        if (nearbyBeacons == null) {
            nearbyBeacons = new ArrayList<>();
        }
        currentTime = System.currentTimeMillis();
        // beacons not refreshed for 5 seconds are discarded
        if ((currentTime - lastBeaconTime > 5000)) {
            // For example, a last sighting at 10,000 ms and the next at 15,500 ms gives a gap of
            // 5,500, so the list is emptied before the new beacon is added.
            nearbyBeacons.clear();
        }
        lastBeaconTime = currentTime;
        String address = beacon.bluetoothAddress;
        // Drops any earlier entry for the same address, so each device appears once with its
        // latest reading.
        for (Iterator<BeaconEntity> it = nearbyBeacons.iterator(); it.hasNext(); ) {
            BeaconEntity temp = it.next();
            String existedAddress = temp.bluetoothAddress;
            if (address.equals(existedAddress)) {
                it.remove();
                break;
            }
        }
        nearbyBeacons.add(beacon);
        // The list is sorted again after every sighting, so its order always follows
        // BeaconRssiComparator.
        Collections.sort(nearbyBeacons, new BeaconRssiComparator(this));
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        super.onSuccess(response, requestCode);
        try {
            // The reply may be a JSON object or an array. Each parse is tried on its own, and the
            // one that does not fit only prints its exception.
            JSONObject object = new JSONObject(response);
            if(object != null){
                couponText = object.optString("context");

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray array = new JSONArray(response);
            // From an array reply, only the first element's text and URLs are used.
            if(array != null && array.length()>0){
                JSONObject obj = array.optJSONObject(0);
                couponText = obj.optString("context");
                couponUrl = obj.optString("prize_url");
                couponUrl = obj.optString("page_url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        long responseTime = System.currentTimeMillis();
        // the shake animation runs for at least 3 seconds before the result is shown
        long interval = responseTime - requestTime - 3000;

        // Request at 0 and reply at 3,500 ms gives 500, so the reply is handled at once. Reply at
        // 1,200 ms gives -1,800, so message 10 is posted to run 1,800 ms later.
        if(interval > 0){
            if(OpenIdUtil.isEmpty(couponUrl)){
                shakeDetector.reset();
                gifDrawable.stop();
                gifDrawable.seekToFrame(0);
                FoodApplication.showToast(couponText);
            }else {
                Intent intent = new Intent(this, WebViewCouponsActivity.class);
                intent.putExtra("url", couponUrl);
                intent.putExtra("title", "领取优惠券");
                startActivityForResult(intent, REQUEST_COUPON);
            }
        }else{
            // The delay is the part of the 3 seconds still remaining, and ShakeHandler case 10
            // repeats the immediate branch once it expires.
            handler.sendEmptyMessageDelayed(10, -interval);
        }


    }

    /**
     * Returns the detector and GIF to their idle first frame and plays animOut on the coupon icon.
     */
    private void resetShake() {
        shakeDetector.reset();
        gifDrawable.stop();
        gifDrawable.seekToFrame(0);
        couponIcon.startAnimation(animOut);
    }

    @Override
    public void onServerError(String response, int requestCode) {
        super.onServerError(response, requestCode);
        // A failed request resets the detector and GIF without showing any message.
        shakeDetector.reset();
        gifDrawable.stop();
        gifDrawable.seekToFrame(0);
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver registration from onStart and the EventBus registration from
        // initViews.
        getApplication().unregisterReceiver(stateReceiver);
        EventBus.getDefault().unregister(this);
        vibrator.cancel();
        gifDrawable.recycle();
        super.onDestroy();
    }
    ShakeDetector.ShakeListener shakeListener = new ShakeDetectedHandler(this);

    /**
     * A static class holding only a weak reference, so a pending delayed message cannot keep a
     * destroyed activity alive; if the activity is gone, the message is ignored.
     */
    private static class ShakeHandler extends Handler {
        WeakReference<ShakeActivity> activityRef;
        public ShakeHandler(ShakeActivity activity) {
            activityRef = new WeakReference<ShakeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShakeActivity activity = activityRef.get();
            switch (msg.what){
                // what 10 is the delayed result posted by onSuccess; it runs the same
                // reset-then-toast-or-open steps as the immediate branch.
                case 10:
                    if(activity != null) {
                        activity.shakeDetector.reset();
                        activity.gifDrawable.stop();
                        activity.gifDrawable.seekToFrame(0);
                        if (OpenIdUtil.isEmpty(activity.couponUrl)) {
                            FoodApplication.showToast(activity.couponText);
                        } else {
                            Intent intent = new Intent(activityRef.get(), WebViewCouponsActivity.class);
                            intent.putExtra("url", activity.couponUrl);
                            intent.putExtra("title", "领取优惠券");
                            activity.startActivityForResult(intent, REQUEST_COUPON);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Built at construction with this activity, so gifListener and shakeListener already exist
     * when initViews attaches them.
     */
    AnimationListener gifListener = new GifLoopListener(this);
    Animation.AnimationListener animInListener = new ShakeAnimationEndListener(this);
    Animation.AnimationListener animOutListener = new ShakeAnimationStartListener(this);
}
