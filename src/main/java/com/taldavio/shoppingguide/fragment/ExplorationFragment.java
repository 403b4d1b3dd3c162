/*
 * Builds the exploration screen inside the base title layout: it hides the back button, sets the
 * title, and sends taps on the shake and scan entries to their own activities. The shake entry
 * opens only on Android 4.3 (API 18) or later with Bluetooth LE hardware; otherwise a toast says
 * the feature is unavailable. onResume and onPause report the page to analytics.
 */
package com.taldavio.shoppingguide.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.CaptureActivity;
import com.taldavio.shoppingguide.activity.ShakeActivity;

public class ExplorationFragment extends BaseTitleFragment implements View.OnClickListener {

	@Override
	protected int getTitleType() {
		return 5;
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_exploration, container, false);
		setGobackVisibility(View.GONE);
		setTitleText(getString(R.string.text_exploration));
		View shake = contentView.findViewById(R.id.shake_layout);
		View scan = contentView.findViewById(R.id.scan_layout);
		shake.setOnClickListener(this);
		scan.setOnClickListener(this);
		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart("ExplorationFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("ExplorationFragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shake_layout:
			// Bluetooth LE first came in API 18, so on older systems the feature check is skipped
			// and a toast about the system version is shown.
			if (Build.VERSION.SDK_INT >= 18) {
				// On newer systems the device must also declare Bluetooth LE hardware before the
				// shake screen starts.
				boolean support = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
				if (support) {
					startActivity(new Intent(getActivity(), ShakeActivity.class));
				} else {
					FoodApplication.showToast("抱歉，你的设备不支持蓝牙4.0，无法使用该功能");
				}
			} else {
				FoodApplication.showToast("抱歉，你的设备系统版本过低，无法使用该功能");
			}
			break;
		case R.id.scan_layout:
			//启动二维码扫描
			startActivity(new Intent(getActivity(), CaptureActivity.class));
			break;
		}
	}
}
