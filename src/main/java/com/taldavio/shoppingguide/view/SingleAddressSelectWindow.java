/*
 * Presents a popup with a single province wheel and hands the chosen province to the hosting
 * context when done is tapped. The constructor builds the layout and binds the wheel to an adapter
 * over a list. loadProvinces refills that list in place and preselects the user's saved province
 * from FoodApplication. The change and scroll listeners share the provinceScrolling flag, so
 * onChanged takes the selection only outside a scroll, and otherwise it is taken when the scroll
 * ends. dismiss closes the window only after the done handler sets confirmed.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.CityEntity;
import com.taldavio.shoppingguide.model.ProvinceEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.view.wheel.AbstractWheel;
import com.taldavio.shoppingguide.view.wheel.OnWheelChangedListener;
import com.taldavio.shoppingguide.view.wheel.OnWheelScrollListener;
import com.taldavio.shoppingguide.view.wheel.WheelVerticalView;
import com.taldavio.shoppingguide.view.wheel.adapter.ProvinceWheelAdapter;

import java.util.ArrayList;

public class SingleAddressSelectWindow extends PopupWindow {

	private Context context;
	private WheelVerticalView provinceWheel;
	private boolean touched = false;
	/**
	 * True between scroll start and scroll end; while it is set, onChanged leaves selectedProvince
	 * alone.
	 */
	private boolean provinceScrolling = false;
	private ProvinceWheelAdapter provinceAdapter;
	private OnSingleAddressSelectedListener listener = null;
	private ArrayList<ProvinceEntity> provinces = null;
	private ProvinceEntity selectedProvince;
	private CityEntity selectedCity;
	/**
	 * Gate for the overridden dismiss; set by the done handler and cleared when the window closes.
	 */
	private boolean confirmed = false;
	private WheelChangeListener changeListener;
	private ScrollStateListener scrollListener;
	/**
	 * Index of the saved province in the list, or -1 when none matched.
	 */
	private int initialProvince = -1;
	private int initialCity = -1;

	public SingleAddressSelectWindow(Context context) {
		super(context);

		this.context = context;
		try {
			// If the context does not implement OnSingleAddressSelectedListener, the cast throws,
			// the trace is printed and listener stays null.
			listener = (OnSingleAddressSelectedListener)context;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		View popupView = inflater.inflate(R.layout.popupwindow_address_singleselect, new LinearLayout(context), false);
		setContentView(popupView);

		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// Unlike AddressSelectWindow, this popup fills the whole height.
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		this.setAnimationStyle(R.style.popwin_anim_style);

		changeListener = new WheelChangeListener();
		scrollListener = new ScrollStateListener();

		TextView doneTv = (TextView) popupView.findViewById(R.id.done_tv);
		doneTv.setOnClickListener(new DoneClickListener());

		provinceWheel = (WheelVerticalView) popupView.findViewById(R.id.province_wheel);
		provinces = new ArrayList<>();
		provinceAdapter = new ProvinceWheelAdapter(context, provinces);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.addChangeListener(changeListener);
		provinceWheel.addScrollListener(scrollListener);
	}

	/**
	 * Copies provinceList into the wheel's list and records where the user's saved province sits,
	 * then sizes the wheel and reads the initial selection from it. Each province name must be
	 * non-null, since equals is called on it.
	 */
	public void loadProvinces(ArrayList<ProvinceEntity> provinceList) {
		int len = provinceList.size();
		UserInfo userInfo = FoodApplication.getInstance().getUserInfo();
		String proviceName = userInfo.province;
		String cityName = userInfo.city;

		provinces.clear();
		for (int i=0; i<len; i++) {
			ProvinceEntity province = provinceList.get(i);
			if (province.name.equals(proviceName)) {
				initialProvince = i;
				int citySize = province.cityList.size();
				for (int j=0; j<citySize; j++) {
					CityEntity city = province.cityList.get(j);
					if (city.name.equals(cityName)) {
						initialCity = j;
					}
				}
			}
			provinces.add(province);
		}
		// With 3 provinces the wheel is enabled, cyclic and shows 3 rows; from 5 up it shows 5; a
		// single province leaves it disabled with one row.
		int count = provinces.size();
		if (count > 1) {
			provinceWheel.setEnabled(true);
			if (count >= 5) {
				provinceWheel.setVisibleItems(5);
			} else {
				provinceWheel.setVisibleItems(3);
			}
			provinceWheel.setCyclic(true);
		} else {
			provinceWheel.setEnabled(false);
			provinceWheel.setVisibleItems(1);
			provinceWheel.setCyclic(false);
		}
		// A match at index 0, or no match (-1), leaves the wheel's position unchanged.
		if (initialProvince > 0) {
			provinceWheel.setCurrentItem(initialProvince);
		}
		int selected = provinceWheel.getCurrentItem();
		selectedProvince = provinceAdapter.getItem(selected);
	}

	// Only closes once the selection has been confirmed with the done button
	@Override
	public void dismiss() {
		if (confirmed) {
			// Clearing the flag means each later close needs another tap on done.
			confirmed = false;
			super.dismiss();
		}
	}

	/**
	 * Implemented by the constructor's context; receives the province selected when done is
	 * tapped.
	 */
	public interface OnSingleAddressSelectedListener {
		void onAddressSelected(ProvinceEntity province);
	}

	/**
	 * Takes the newly centred province as the selection unless a scroll is running.
	 */
	class WheelChangeListener implements OnWheelChangedListener {

		@Override
		public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
			switch (wheel.getId()) {
				case R.id.province_wheel:
					if (!provinceScrolling) {
						selectedProvince = provinceAdapter.getItem(newValue);
					}
					break;
			}
		}
	}

	class ScrollStateListener implements OnWheelScrollListener {

		@Override
		public void onScrollingStarted(AbstractWheel wheel) {
			switch (wheel.getId()) {
				case R.id.province_wheel:
					provinceScrolling = true;
					break;
			}
		}

		@Override
		public void onScrollingFinished(AbstractWheel wheel) {
			switch (wheel.getId()) {
				case R.id.province_wheel:
					provinceScrolling = false;
					// Once scrolling stops, the wheel's final position becomes the selection,
					// covering the changes skipped during the scroll.
					selectedProvince = provinceAdapter.getItem(provinceWheel.getCurrentItem());
					break;
			}
		}
	}

	class DoneClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.done_tv:
					// confirmed is set before the listener check, so the window closes on done
					// whether or not a listener is present.
					confirmed = true;
					if (listener != null) {
						listener.onAddressSelected(selectedProvince);
					}
					dismiss();
					break;
			}
		}
	}

}
