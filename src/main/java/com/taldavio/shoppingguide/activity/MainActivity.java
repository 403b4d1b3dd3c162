/*
 * Hosts the app's four main tabs as fragments stacked in one container, switching between them by
 * showing one and hiding the other three. The bottom bar's icon and label lists are indexed 0 to 3
 * in the same order as the selected and unselected icon arrays. On creation it sets up Fresco,
 * JPush, a push-message broadcast receiver and EventBus. Opening the profile tab needs a logged-in
 * user: otherwise it starts LoginActivity and sets pendingLogin, a later UserHolder event turns
 * that into pendingOpenTab, and onResume then opens tab 3. The JPush alias is set to the user id
 * through ActivityHandler, and two back presses within 3 seconds close the activity.
 */
package com.taldavio.shoppingguide.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.event.CountHolder;
import com.taldavio.shoppingguide.event.PaySuccessEvent;
import com.taldavio.shoppingguide.event.UserHolder;
import com.taldavio.shoppingguide.event.UserInfoHolder;
import com.taldavio.shoppingguide.fragment.CategoryFragment;
import com.taldavio.shoppingguide.fragment.ExplorationFragment;
import com.taldavio.shoppingguide.fragment.HomeFragment;
import com.taldavio.shoppingguide.fragment.PersonalCenterFragment;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.AnimationUtil;
import com.taldavio.shoppingguide.util.DialogUtils;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.facebook.drawee.backends.pipeline.Fresco;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * True from onCreate until onDestroy.
     */
    public static boolean isRunning = false;

    /**
     * Tags let initFragments find fragments the FragmentManager restored after recreation instead
     * of adding them again.
     */
    private static final String HOME_FRAGMENT_TAG = "HomeFragment";
    private static final String CATEGORY_FRAGMENT_TAG = "CategoryFragment";
    private static final String EXPLORATION_FRAGMENT_TAG = "ExplorationFragment";
    private static final String PERSONAL_CENTER_FRAGMENT_TAG = "PersonalCenterFragment";

    HomeFragment homeFragment;
    CategoryFragment categoryFragment;
    private ExplorationFragment explorationFragment;
    private PersonalCenterFragment personalCenterFragment;
    private FragmentManager fragmentManager;
    View bottomView;
    private View tabHomeLayout;
    private View tabCategoryLayout;
    private View tabExplorationLayout;
    private View tabProfileLayout;

    private ImageView tabHomeIcon;
    private ImageView tabCategoryIcon;
    private ImageView tabExplorationIcon;
    private ImageView tabProfileIcon;
    private TextView tabHomeLabel;
    private TextView tabCategoryLabel;
    private TextView tabExplorationLabel;
    private TextView tabProfileLabel;
    private UserInfo userInfo;
    private long currentBackPressTime = 0;
    private long previousBackPressTime = 0;
    /**
     * Written by selectTab before any check, so it becomes 3 even when the profile tab redirects
     * to login.
     */
    private int currentTab = 0;
    /**
     * Index i holds the highlighted icon for tab i, matching the order iconViews is filled in
     * initBottomBar.
     */
    private int[] selectedIcons = new int[]{
            R.mipmap.home_p_icon,
            R.mipmap.category_p_icon,
            R.mipmap.exploration_p_icon,
            R.mipmap.profile_p_icon
    };

    private int[] unselectedIcons = new int[]{
            R.mipmap.home_n_icon,
            R.mipmap.category_n_icon,
            R.mipmap.exploration_n_icon,
            R.mipmap.profile_n_icon
    };
    private ArrayList<ImageView> iconViews = new ArrayList<ImageView>();
    private ArrayList<TextView> labelViews = new ArrayList<TextView>();

    /**
     * Set when the profile tab was blocked by login; onLoginSuccessEvent turns it into
     * pendingOpenTab.
     */
    private boolean pendingLogin = false;
    /**
     * Consumed by onResume to open tab 3 once login has finished.
     */
    private boolean pendingOpenTab = false;
    /**
     * Set by a user-info update; onResume then opens the home tab, and it wins over
     * pendingOpenTab.
     */
    private boolean pendingOpenHome = false;

    /**
     * Message code that ActivityHandler treats as a request to set the JPush alias, with the user
     * id in msg.obj.
     */
    private static final int SET_ALIAS_WHAT = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FoodApplication application = FoodApplication.getInstance();
        // Fresco is set up before setContentView so that any Fresco views inflated by the layout
        // find it ready; onDestroy shuts it down.
        Fresco.initialize(application, ImageLoader.getOkHttpImagePipelineConfig(application));

        setContentView(R.layout.activity_main);
        isRunning = true;
        userInfo = FoodApplication.getInstance().getUserInfo();
        registerMessageReceiver();  // used for receive msg

        JPushInterface.init(getApplicationContext());
        initBottomBar();
        initFragments();

        handler = new ActivityHandler(this);
        // Only a logged-in user gets an alias; the request goes through the handler's message
        // queue.
        if (userInfo.issuccess) {
            LogUtil.log("llll", "alias-->" + userInfo.id);
            handler.sendMessage(handler.obtainMessage(SET_ALIAS_WHAT, userInfo.id));
        }
        // Checks first, so a second register call for the same instance is avoided.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        LogUtil.log("wh", " getDeviceInfo(this)" + getDeviceInfo2(this));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        homeFragment.setBottomHeight(getBottomViewY());
        categoryFragment.setBottomInset(getBottomViewY());
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @SuppressLint("NewApi")
    public static boolean hasPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName()));
    }

    /**
     * Returns JSON with "mac" and "device_id", where device_id falls back as the existing comment
     * below describes. Without READ_PHONE_STATE the device id is never read, so a device with a
     * MAC reports it as device_id. Any exception on the way is printed and null is returned.
     */
    public static String getDeviceInfo2(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;

            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                device_id = tm.getDeviceId();
            }

            String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            // 依次取设备号、MAC 地址、ANDROID_ID
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

            }

            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Records the screen size and wires the four tab layouts; ids ll_tab1, ll_tab3, ll_tab4 and
     * ll_tab5 become tab indices 0 to 3.
     */
    private void initBottomBar() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        bottomView = findViewById(R.id.bottom_view);
        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(
                new MainGlobalLayoutListener(this));
        tabHomeLayout = bottomView.findViewById(R.id.ll_tab1);
        tabCategoryLayout = bottomView.findViewById(R.id.ll_tab3);
        tabExplorationLayout = bottomView.findViewById(R.id.ll_tab4);
        tabProfileLayout = bottomView.findViewById(R.id.ll_tab5);

        tabHomeIcon = (ImageView) bottomView.findViewById(R.id.iv_tab1);
        tabCategoryIcon = (ImageView) bottomView.findViewById(R.id.iv_tab3);
        tabExplorationIcon = (ImageView) bottomView.findViewById(R.id.iv_tab4);
        tabProfileIcon = (ImageView) bottomView.findViewById(R.id.iv_tab5);

        iconViews.add(tabHomeIcon);
        iconViews.add(tabCategoryIcon);
        iconViews.add(tabExplorationIcon);
        iconViews.add(tabProfileIcon);

        tabHomeLabel = (TextView) bottomView.findViewById(R.id.tv_tab1);
        tabCategoryLabel = (TextView) bottomView.findViewById(R.id.tv_tab3);
        tabExplorationLabel = (TextView) bottomView.findViewById(R.id.tv_tab4);
        tabProfileLabel = (TextView) bottomView.findViewById(R.id.tv_tab5);

        labelViews.add(tabHomeLabel);
        labelViews.add(tabCategoryLabel);
        labelViews.add(tabExplorationLabel);
        labelViews.add(tabProfileLabel);

        tabHomeLayout.setOnClickListener(this);
        tabCategoryLayout.setOnClickListener(this);
        tabExplorationLayout.setOnClickListener(this);
        tabProfileLayout.setOnClickListener(this);

    }

    /**
     * The existing fragments are reused only when all four tags are found; otherwise four new
     * fragments are created and added. In both cases home starts visible and the other three start
     * hidden in one committed transaction.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HOME_FRAGMENT_TAG);
        categoryFragment = (CategoryFragment) fragmentManager.findFragmentByTag(CATEGORY_FRAGMENT_TAG);
        explorationFragment = (ExplorationFragment) fragmentManager.findFragmentByTag(EXPLORATION_FRAGMENT_TAG);
        personalCenterFragment = (PersonalCenterFragment) fragmentManager.findFragmentByTag(PERSONAL_CENTER_FRAGMENT_TAG);
        boolean restored = homeFragment != null && categoryFragment != null
                && explorationFragment != null && personalCenterFragment != null;
        if (!restored) {
            homeFragment = new HomeFragment();
            categoryFragment = new CategoryFragment();
            explorationFragment = new ExplorationFragment();
            personalCenterFragment = new PersonalCenterFragment();
        }

        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (!restored) {
            fragmentTransaction.add(R.id.container, homeFragment,
                    HOME_FRAGMENT_TAG);
            fragmentTransaction.add(R.id.container,
                    categoryFragment, CATEGORY_FRAGMENT_TAG);
            fragmentTransaction.add(R.id.container,
                    explorationFragment, EXPLORATION_FRAGMENT_TAG);
            fragmentTransaction.add(R.id.container, personalCenterFragment,
                    PERSONAL_CENTER_FRAGMENT_TAG);
        }

        fragmentTransaction.show(homeFragment);
        fragmentTransaction.hide(categoryFragment);
        fragmentTransaction.hide(explorationFragment);
        fragmentTransaction.hide(personalCenterFragment);
        fragmentTransaction.commit();

    }

    /*
     * 事件监听
     */
    @Override
    public void onClick(View v) {
        // Maps each tab layout id to its index; other views are ignored.
        switch (v.getId()) {
            case R.id.ll_tab1:
                selectTab(0);
                break;
            case R.id.ll_tab3:
                selectTab(1);
                break;
            case R.id.ll_tab4:
                selectTab(2);
                break;
            case R.id.ll_tab5:
                selectTab(3);

                break;
            default:
                break;
        }
    }

    /**
     * Example: selectedIndex 2 gives the exploration tab its pressed icon, the selected color and
     * a 1.1 scale animation, and the other three tabs their normal icons and color. iconViews and
     * labelViews must be the same length.
     */
    private void updateTabIcons(int selectedIndex) {
        int count = iconViews.size();
        for (int i = 0; i < count; i++) {
            ImageView iconView = iconViews.get(i);
            TextView labelView = labelViews.get(i);
            if (selectedIndex == i) {
                iconView.setImageResource(selectedIcons[i]);
                labelView.setTextColor(ContextCompat.getColor(this,
                        R.color.main_bottom_view_select_color));
                AnimationUtil.scaleView(1.1f, iconView);
            } else {
                iconView.setImageResource(unselectedIcons[i]);
                labelView.setTextColor(ContextCompat.getColor(this,
                        R.color.main_bottom_view_unselect_color));
            }
        }
    }

    /*
     * 切换栏目
     */
    private void selectTab(int tabIndex) {
        currentTab = tabIndex;
        FragmentTransaction fragmentTransaction;
        switch (tabIndex) {
            case 0:// 首页
                fragmentTransaction = fragmentManager.beginTransaction();
                updateTabIcons(tabIndex);
                fragmentTransaction.show(homeFragment);
                fragmentTransaction.hide(categoryFragment);
                fragmentTransaction.hide(explorationFragment);
                fragmentTransaction.hide(personalCenterFragment);
                fragmentTransaction.commit();

                break;
            case 1:// 分类
                fragmentTransaction = fragmentManager.beginTransaction();
                updateTabIcons(tabIndex);
                fragmentTransaction.hide(homeFragment);
                fragmentTransaction.show(categoryFragment);
                fragmentTransaction.hide(explorationFragment);
                fragmentTransaction.hide(personalCenterFragment);
                fragmentTransaction.commit();

                break;
            case 2:// 探索
                fragmentTransaction = fragmentManager.beginTransaction();
                updateTabIcons(tabIndex);
                fragmentTransaction.hide(homeFragment);
                fragmentTransaction.hide(categoryFragment);
                fragmentTransaction.show(explorationFragment);
                fragmentTransaction.hide(personalCenterFragment);
                fragmentTransaction.commit();
                break;
            case 3:// 我的
                if (!userInfo.issuccess) {
                    pendingLogin = true;

                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }

                // Posted on every visit to the profile tab, before the fragment is shown.
                EventBus.getDefault().post(new PaySuccessEvent());
                fragmentTransaction = fragmentManager.beginTransaction();
                updateTabIcons(tabIndex);
                fragmentTransaction.show(personalCenterFragment);
                fragmentTransaction.hide(homeFragment);
                fragmentTransaction.hide(categoryFragment);
                fragmentTransaction.hide(explorationFragment);
                fragmentTransaction.commit();
                break;
            default:
                break;
        }
    }

    int currentY = 0;

    int previousY = 0;

    int changeHeight = 0;

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
        if (userInfo.mid == 0) {
            DialogUtils.showSingleButtonDialog(this, "温馨提示",
                    "请选择你附近的自提点", "确定", new MainLocateCallback(this));
        }

        if (pendingOpenHome) {
            pendingOpenHome = false;
            selectTab(0);
        } else if (pendingOpenTab == true) {
            pendingOpenTab = false;
            selectTab(3);
        }
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        Fresco.shutDown();
        try {
            EventBus.getDefault().unregister(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Subscribe
    public void onSelectTabEvent(CountHolder holder) {
        selectTab(holder.getTabIndex());
    }

    /**
     * 登陆事件通知
     */
    @Subscribe
    public void onLoginSuccessEvent(UserHolder userBack) {
        // Replaces the cached user and re-sends the alias. The login screen closing brings this
        // activity back to onResume, which then acts on pendingOpenTab.
        userInfo = userBack.getUser();
        handler.sendMessage(handler.obtainMessage(SET_ALIAS_WHAT, userInfo.id));
        pendingOpenHome = false;
        if (pendingLogin) {
            pendingLogin = false;
            pendingOpenTab = true;
        }
    }

    @Subscribe
    public void onUserInfoUpdateEvent(UserInfoHolder userBack) {
        // Replaces the cached user and queues the home tab for the next onResume.
        userInfo = userBack.getUserInfo();
        pendingOpenHome = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 获得当前时间

            currentBackPressTime = System.currentTimeMillis();
            if ((currentBackPressTime - previousBackPressTime) > 3000) {
                toast = Toast.makeText(MainActivity.this, "再按一次 退出程序",
                        Toast.LENGTH_SHORT);
                toast.show();
                previousBackPressTime = System.currentTimeMillis();
            } else {
                previousBackPressTime = 0;
                currentBackPressTime = 0;
                if (toast != null) {
                    toast.cancel();
                }
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Registered at high priority for the push-message action and unregistered in onDestroy.
     */
    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(messageReceiver, filter);
    }

    /**
     * Inner class so it can call showToast; the toast always has the message line and adds an
     * extras line only when extras is not empty.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String message = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + message + "\n");
                if (!OpenIdUtil.isEmpty((CharSequence) extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                showToast(showMsg.toString());
            }
        }
    }

    private void showToast(final String message) {
        FoodApplication.showToast(message);
    }

    /**
     * Returns the screen height minus the on-screen y of the bar's top edge. Example: screen
     * height 1920 and bar top at 1776 give 144.
     */
    public int getBottomViewY() {
        int[] location = new int[2];
        bottomView.getLocationOnScreen(location);
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        bottomView.measure(w, h);
        int height = bottomView.getMeasuredHeight();
        LogUtil.log("wh888", "location[1]" + location[1]);
        LogUtil.log("wh888", "getScreenheight" + getScreenHeight());
        LogUtil.log("wh888", "高度:" + (getScreenHeight() - location[1]));
        return getScreenHeight() - location[1];
    }

    public int getScreenHeight() {
        // Read fresh on each call rather than from the screenHeight field.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Filled in initBottomBar from the display metrics.
     */
    int screenWidth, screenHeight;
    private MessageReceiver messageReceiver;

    private Toast toast;

    /**
     * Action the receiver listens for; KEY_MESSAGE and KEY_EXTRAS name the extras it reads.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private final String tag = "MainActivity";

    /**
     * Passed to JPush on every alias request.
     */
    private final TagAliasCallback aliasCallback = new TagAliasCallbackImpl(this);
    ActivityHandler handler;

    /**
     * Holds the activity through a WeakReference so queued messages do not keep it alive; if it
     * has been collected, the alias request is dropped. It is created in onCreate, so it runs on
     * that thread's looper.
     */
    static class ActivityHandler extends Handler {
        WeakReference<MainActivity> activityRef;

        public ActivityHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity activity = activityRef.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_ALIAS_WHAT:
                    LogUtil.info("MainActivity", "Set alias in handler.");
                    if (activity != null) {
                        // msg.obj is the user id, so its string form becomes the alias; no tags
                        // are set.
                        JPushInterface.setAliasAndTags(activity, msg.obj.toString(), null, activity.aliasCallback);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
