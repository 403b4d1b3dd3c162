/*
 * Lets the user pick one of three demand categories and type a demand text. Tapping a category row
 * gives that row the checked icon and main_color text, and resets the other two to the unchecked
 * icon and black. The first category starts selected. Submitting needs non-empty text and then
 * closes the screen.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;

public class AddDemandActivity extends BaseViewActivity implements
		View.OnClickListener {

	/**
	 * Each category has an icon, a label and a clickable row, and the three sets are kept in step
	 * so exactly one looks selected.
	 */
	private ImageView eatImage;
	private ImageView zhuImage;
	private ImageView strollImage;
	private TextView eatText;
	private TextView zhuText;
	private TextView strollText;
	private LinearLayout eatLayout;
	private LinearLayout zhuLayout;
	private LinearLayout strollLayout;
	private Button submitButton;
	private EditText demandEdit;

	@Override
	protected int getTitleType() {
		return 1;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_demand;
	}

	@Override
	protected void initViews() {
		setTitleText("需求");
		eatLayout = (LinearLayout) findViewById(R.id.demand_eat_layout);
		zhuLayout = (LinearLayout) findViewById(R.id.demand_zhu_layout);
		strollLayout = (LinearLayout) findViewById(R.id.demand_stroll_layout);
		eatImage = (ImageView) findViewById(R.id.demand_eat_image);
		zhuImage = (ImageView) findViewById(R.id.demand_zhu_image);
		strollImage = (ImageView) findViewById(R.id.demand_stroll_image);
		eatText = (TextView) findViewById(R.id.demand_eat_tv);
		zhuText = (TextView) findViewById(R.id.demand_zhu_tv);
		strollText = (TextView) findViewById(R.id.demand_stroll_tv);
		submitButton = (Button) findViewById(R.id.demand_submit_btn);
		demandEdit = (EditText) findViewById(R.id.demand_edit);

		// Starts with the eat category shown as selected, the same state its click case sets.
		eatImage.setImageResource(R.mipmap.add_demand_is_cheked_icon);
		zhuImage.setImageResource(R.mipmap.add_demand_is_nocheked_icon);
		strollImage.setImageResource(R.mipmap.add_demand_is_nocheked_icon);

		eatText.setTextColor(getResources().getColor(R.color.main_color));
		zhuText.setTextColor(getResources().getColor(R.color.black));
		strollText.setTextColor(getResources().getColor(R.color.black));

		eatLayout.setOnClickListener(this);
		zhuLayout.setOnClickListener(this);
		strollLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every category case sets all six views, so the result does not depend on which option
		// was active before; tapping the active row again just redraws the same state.
		switch (v.getId()) {
		case R.id.demand_eat_layout:
			eatImage.setImageResource(R.mipmap.add_demand_is_cheked_icon);
			zhuImage.setImageResource(R.mipmap.add_demand_is_nocheked_icon);
			strollImage.setImageResource(R.mipmap.add_demand_is_nocheked_icon);
			eatText.setTextColor(getResources().getColor(R.color.main_color));
			zhuText.setTextColor(getResources().getColor(R.color.black));
			strollText.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.demand_zhu_layout:
			eatImage.setImageResource(R.mipmap.add_demand_is_nocheked_icon);
			zhuImage.setImageResource(R.mipmap.add_demand_is_cheked_icon);
			strollImage.setImageResource(R.mipmap.add_demand_is_nocheked_icon);
			zhuText.setTextColor(getResources().getColor(R.color.main_color));
			eatText.setTextColor(getResources().getColor(R.color.black));
			strollText.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.demand_stroll_layout:
			strollImage.setImageResource(R.mipmap.add_demand_is_cheked_icon);
			eatImage.setImageResource(R.mipmap.add_demand_is_nocheked_icon);
			zhuImage.setImageResource(R.mipmap.add_demand_is_nocheked_icon);
			strollText
					.setTextColor(getResources().getColor(R.color.main_color));
			zhuText.setTextColor(getResources().getColor(R.color.black));
			eatText.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.demand_submit_btn:
			// Only an exact empty string is rejected, so whitespace-only text counts as filled in.
			// A valid entry finishes the activity.
			String content = demandEdit.getText().toString();
			if (content == null || "".equals(content)) {
				FoodApplication.showToast("你还没有填写需求");
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

}
