/*
 * Shows the signed-in user's profile header (avatar, nickname, mobile, points, balance, coupon
 * count) and sends taps on its tiles to the matching account screens. Initial values come from the
 * application-wide user info when the view is built. After that the fragment listens on the
 * default EventBus: user and profile events redraw the header, and a payment event makes it ask
 * the server for fresh totals. onSuccess parses that response into topMessage, and onClick then
 * prefers it over the displayed text when passing points or balance to the next screen. Bus
 * registration lasts from attach to detach.
 */
package com.taldavio.shoppingguide.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.AddressManagerActivity;
import com.taldavio.shoppingguide.activity.CouponsAllActivity;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.MyCollectionActivity;
import com.taldavio.shoppingguide.activity.MyGroupBuyingActivity;
import com.taldavio.shoppingguide.activity.MyPointActivity;
import com.taldavio.shoppingguide.activity.OrderFormActivity;
import com.taldavio.shoppingguide.activity.PersonalInformationActivity;
import com.taldavio.shoppingguide.activity.RechargeActivity;
import com.taldavio.shoppingguide.activity.SettingsActivity;
import com.taldavio.shoppingguide.event.PaySuccessEvent;
import com.taldavio.shoppingguide.event.ProfileRefreshEvent;
import com.taldavio.shoppingguide.event.UserHolder;
import com.taldavio.shoppingguide.model.TopMessgerEntity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class PersonalCenterFragment extends BaseTitleFragment implements View.OnClickListener {
    /**
     * Tag for the top-message request; onSuccess compares the returned code with it, so responses
     * to other requests made through the base class are ignored.
     */
    private static int requestCode = 0;
    private SimpleDraweeView avatarView;
    private LinearLayout goodsLayout, spareLayout, groupLayout, collectedLayout, couponsLayout, personalCenterLayout;
    private TextView nickNameView, mobileView, pointView, balanceView, couponCountView;
    private PercentLinearLayout pointLayout, balanceLayout, couponLayout, addressLayout;

    /**
     * Inflates the layout and sets up the shared title bar: no back button, and a right button
     * wired to onClick. It then wires every tile to this listener and fills the header from the
     * cached user info before returning the view.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_personal_center, container, false);
        setGobackVisibility(View.GONE);
        setTitleWithIndex(null, R.mipmap.title_settings_icon);
        setTitleText(getString(R.string.text_mine));
        setRightClickListenerAlt(this);
        personalCenterLayout = (LinearLayout) rootView.findViewById(R.id.personal_center_layout);
        addressLayout = (PercentLinearLayout) rootView.findViewById(R.id.address_manager);
        addressLayout.setOnClickListener(this);
        couponLayout = (PercentLinearLayout) rootView.findViewById(R.id.profile_head_coupon);
        personalCenterLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        nickNameView = (TextView) rootView.findViewById(R.id.tv_nickName);
        pointView = (TextView) rootView.findViewById(R.id.tv_jf);
        balanceView = (TextView) rootView.findViewById(R.id.tv_ye);
        couponCountView = (TextView) rootView.findViewById(R.id.tv_coupon);
        mobileView = (TextView) rootView.findViewById(R.id.tv_mobile);
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.user_head_image);
        goodsLayout = (LinearLayout) rootView.findViewById(R.id.order_form_goods_layout);
        goodsLayout.setOnClickListener(this);
        couponsLayout = (LinearLayout) rootView.findViewById(R.id.my_coupons_layout);
        couponsLayout.setOnClickListener(this);
        groupLayout = (LinearLayout) rootView.findViewById(R.id.order_form_group_layout);
        groupLayout.setOnClickListener(this);
        collectedLayout = (LinearLayout) rootView.findViewById(R.id.order_form_is_collected);
        collectedLayout.setOnClickListener(this);
        pointLayout = (PercentLinearLayout) rootView.findViewById(R.id.profile_head_jf);
        pointLayout.setOnClickListener(this);
        balanceLayout = (PercentLinearLayout) rootView.findViewById(R.id.profile_head_ye);
        balanceLayout.setOnClickListener(this);
        // Only avatar, mobile, points and nickname are filled here; balance and coupon count keep
        // the layout's text until onSuccess writes them.
        ImageLoader.loadImage(avatarView, FoodApplication.getInstance().getUserInfo().avatar);
        mobileView.setText(FoodApplication.getInstance().getUserInfo().mobile);
        pointView.setText(FoodApplication.getInstance().getUserInfo().point + "");
        // An empty nickname shows a prompt to set one instead of a blank line; this relies on
        // nick_name being a non-null string in the cached user info.
        if (FoodApplication.getInstance().getUserInfo().nick_name.equals("")) {
            nickNameView.setText("您还没有设置昵称哦！");
        }else {
            nickNameView.setText(FoodApplication.getInstance().getUserInfo().nick_name);
        }
        // onAttach normally registers this fragment already, and greenrobot EventBus throws when
        // the same subscriber is registered twice; the catch stops that from aborting view
        // creation.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start here and page end in onPause are paired, so each visit is timed
        // only while the page is visible.
        com.umeng.analytics.MobclickAgent.onPageStart("PersonalCenterFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("PersonalCenterFragment");
    }

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_right_text:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.personal_center_layout:
                startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
                break;
            case R.id.profile_head_jf:
                intent = new Intent(getActivity(), MyPointActivity.class);
                // Uses the server's point value once a top-message response has arrived; before
                // that it passes the number currently shown, which was seeded from the cached user
                // info.
                intent.putExtra("point", topMessage != null ? topMessage.point : pointView.getText().toString());
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.profile_head_ye:
                intent = new Intent(getActivity(), RechargeActivity.class);
                // Same fallback for the balance; before any response it passes whatever text the
                // balance view still holds from the layout.
                intent.putExtra("money", topMessage != null ? topMessage.amount : balanceView.getText().toString());
                startActivity(intent);
                break;
            // The header coupon tile and the coupon list row both lead to the same coupon screen.
            case R.id.profile_head_coupon:
            case R.id.my_coupons_layout:
                intent = new Intent(getActivity(), CouponsAllActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.order_form_goods_layout:
                // Orders open only when the cached user info marks the login as successful;
                // otherwise the user goes to the login screen. The type extra here is the integer
                // 2, while the points screen receives the string "2".
                if (FoodApplication.getInstance().getUserInfo().issuccess) {
                    intent = new Intent(getActivity(), OrderFormActivity.class);
                    intent.putExtra("type", 2);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.order_form_is_collected:
                startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                break;
            case R.id.order_form_group_layout://我的拼团
                startActivity(new Intent(getActivity(), MyGroupBuyingActivity.class));
                break;
            case R.id.address_manager:
                startActivity(new Intent(getActivity(), AddressManagerActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus bus = EventBus.getDefault();
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onUserInfoChanged(UserHolder userHolder) {
        if (userHolder != null) {
            if (userHolder.getUser().nick_name.equals("")) {
                nickNameView.setText("您还没有设置昵称哦！");
            } else {
                nickNameView.setText(userHolder.getUser().nick_name);
            }
            mobileView.setText(userHolder.getUser().mobile);
            pointView.setText(userHolder.getUser().point + "");
            ImageLoader.loadImage(avatarView, FoodApplication.getInstance().getUserInfo().avatar);
        }
    }

    @Subscribe
    public void onProfileRefresh(ProfileRefreshEvent refreshEvent) {
        ImageLoader.loadImage(avatarView, FoodApplication.getInstance().getUserInfo().avatar);
        if (FoodApplication.getInstance().getUserInfo().nick_name.equals("")) {
            nickNameView.setText("您还没有设置昵称哦！");
        }else {
            nickNameView.setText(FoodApplication.getInstance().getUserInfo().nick_name);
        }
    }

    /**
     * Last parsed top-message response; it stays null until the first successful request.
     */
    TopMessgerEntity topMessage = null;

    @Subscribe
    public void onTopMessageRequested(PaySuccessEvent paySuccessEvent) {
        requestData("GetTopMessger&userId=" + FoodApplication.getInstance().getUserInfo().id, null, requestCode);
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        LogUtil.log("wh", "信息更新" + result);
        if (requestCode == PersonalCenterFragment.requestCode) {
            topMessage = JsonUtil.fromJson(result, TopMessgerEntity.class);
            pointView.setText(topMessage.point+"");
            balanceView.setText(topMessage.amount);
            couponCountView.setText(topMessage.TickNum);
        }
    }

}
