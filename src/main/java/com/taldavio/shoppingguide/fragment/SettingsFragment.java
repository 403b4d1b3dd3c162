/*
 * Builds the settings screen: the title bar, a version line filled from the cached user info, a
 * switch icon that toggles a local flag, and a scan entry that opens the capture screen.
 */
package com.taldavio.shoppingguide.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.CaptureActivity;
import com.taldavio.shoppingguide.model.UserInfo;

public class SettingsFragment extends BaseTitleFragment implements View.OnClickListener {
    private ImageView wifiSwitchView;//wifi图片切换更新相关
    private TextView versionView;//版本信息
    private boolean wifiOn = true;//wifi是否开启
    private UserInfo userInfo;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_settings, container, false);
        setGobackVisibility(View.GONE);
        setRightClickListenerAlt(this);
        setTitleText(getString(R.string.text_more));
        wifiSwitchView = (ImageView) contentView.findViewById(R.id.wifi_switch_iv);
        versionView = (TextView) contentView.findViewById(R.id.version_tv);
        TextView textScanView = (TextView) contentView.findViewById(R.id.scan_tv);
        wifiSwitchView.setOnClickListener(this);
        textScanView.setOnClickListener(this);
        userInfo = FoodApplication.getInstance().getUserInfo();
        // The versionName from the cached user info is inserted into the text_app_version format
        // string.
        versionView.setText(getString(R.string.text_app_version, userInfo.versionName));
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_switch_iv:
                if (wifiOn) {
                    wifiOn = false;
                    wifiSwitchView.setImageResource(R.mipmap.switch_off_icon);
                } else {
                    wifiOn = true;
                    wifiSwitchView.setImageResource(R.mipmap.switch_on_icon);
                }
                break;
            case R.id.scan_tv:
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
        }
    }


}
