/*
 * Sets up the about screen in initViews: fills the version label from OpenIdUtil.getVersionName
 * and sizes the logo as a square.
 */
package com.taldavio.shoppingguide.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.util.OpenIdUtil;

public class AboutActivity extends BaseViewActivity{

	private ImageView logoImage;
	private TextView versionText;

	@Override
	protected int getTitleType() {
		return 5;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}
	@Override
	protected void initViews() {
		setTitleText("关于我们");
		logoImage = (ImageView)findViewById(R.id.iv_logo);
		versionText = (TextView)findViewById(R.id.tv_version);
		versionText.setText(getString(R.string.tv_text_version, OpenIdUtil.getVersionName(this)));
		int width = getResources().getDisplayMetrics().widthPixels;
		// The logo side is a quarter of the screen width, for example 1080 px gives a 270 x 270
		// logo; integer division drops any remainder.
		int size = width/4;
		logoImage.setLayoutParams(new LinearLayout.LayoutParams(size, size));
	}

}
