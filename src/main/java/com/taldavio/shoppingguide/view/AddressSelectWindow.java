/*
 * Presents a popup with two linked wheels, one for provinces and one for cities, and reports the
 * chosen pair to the hosting context when the done button is tapped. The constructor builds the
 * layout and binds each wheel to an adapter over a list; loadProvinces and loadCities later refill
 * those lists in place. loadProvinces must run before the window is shown, since it fills both
 * wheels and preselects the user's saved province and city from FoodApplication. The change and
 * scroll listeners share the scrolling flags, so onChanged takes a selection only when no scroll
 * is running, and otherwise it is taken when the scroll ends. Ending a province scroll reloads the
 * city wheel, and dismiss only closes the window once the done handler has set confirmed.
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
import com.taldavio.shoppingguide.view.wheel.adapter.CityWheelAdapter;
import com.taldavio.shoppingguide.view.wheel.adapter.ProvinceWheelAdapter;

import java.util.ArrayList;

public class AddressSelectWindow extends PopupWindow {

	private Context context;
	private WheelVerticalView provinceWheel;
	private WheelVerticalView cityWheel;
	/**
	 * True while the city wheel is being dragged or flung; onChanged then skips updating
	 * selectedCity, and onScrollingFinished reads the final item instead.
	 */
	private boolean cityScrolling = false;
	private boolean provinceScrolling = false;
	private CityWheelAdapter cityAdapter;
	private ProvinceWheelAdapter provinceAdapter;
	private OnAddressSelectedListener listener = null;
	private ArrayList<ProvinceEntity> provinces = null;
	private ArrayList<CityEntity> cities = null;
	/**
	 * The province and city handed to the listener on done; the listener classes and the load
	 * methods keep them in step with the wheels.
	 */
	private ProvinceEntity selectedProvince;
	private CityEntity selectedCity;
	/**
	 * Set by the done handler so the overridden dismiss lets the window close; cleared again
	 * inside dismiss.
	 */
	private boolean confirmed = false;
	private WheelChangeListener changeListener;
	private ScrollStateListener scrollListener;
	/**
	 * Index of the user's saved province in the list, and of their city within that province; -1
	 * means no match was found.
	 */
	private int initialProvince = -1;
	private int initialCity = -1;

	public AddressSelectWindow(Context context) {
		super(context);

		this.context = context;
		// The host context doubles as the result listener; if it does not implement
		// OnAddressSelectedListener, the cast throws, the trace is printed and listener stays
		// null.
		try {
			listener = (OnAddressSelectedListener)context;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating against a throwaway LinearLayout with attachToRoot false lets the layout's
		// root parameters resolve without attaching the view anywhere.
		View popupView = inflater.inflate(R.layout.popupwindow_address_select, new LinearLayout(context), false);
		setContentView(popupView);

		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		this.setBackgroundDrawable(new ColorDrawable(0x90000000));
		this.setAnimationStyle(R.style.popwin_anim_style);

		// One instance of each listener serves both wheels, and the listeners tell the wheels
		// apart by view id.
		changeListener = new WheelChangeListener();
		scrollListener = new ScrollStateListener();

		TextView doneTv = (TextView) popupView.findViewById(R.id.done_tv);
		doneTv.setOnClickListener(new DoneClickListener());

		provinceWheel = (WheelVerticalView) popupView.findViewById(R.id.province_wheel);
		// These list objects go to the adapters once and are afterwards cleared and refilled,
		// never reassigned.
		provinces = new ArrayList<>();
		provinceAdapter = new ProvinceWheelAdapter(context, provinces);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.addChangeListener(changeListener);
		provinceWheel.addScrollListener(scrollListener);

		cityWheel = (WheelVerticalView) popupView.findViewById(R.id.city_wheel);
		cities = new ArrayList<>();
		cityAdapter = new CityWheelAdapter(context, cities);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.addChangeListener(changeListener);
		cityWheel.addScrollListener(scrollListener);
	}

	/**
	 * Copies provinceList into the wheel's list while looking for the province named in the user's
	 * saved info, and for that province also records the index of the matching city. The list must
	 * not be empty, because loadCities indexes into it.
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
		// Wheel setup by size: with 4 provinces the wheel is enabled, cyclic and shows 3 rows;
		// with 12 it shows 5; with one it is disabled, shows a single row and does not cycle.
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
		// A match at index 0, or no match at all (-1), leaves the wheel where it is; only a match
		// past the first entry moves it.
		if (initialProvince > 0) {
			provinceWheel.setCurrentItem(initialProvince);
		}
		// The province wheel's position must be final before loadCities runs, because loadCities
		// reads it to pick which province's cities to show.
		int selected = provinceWheel.getCurrentItem();
		selectedProvince = provinceAdapter.getItem(selected);
		loadCities(provinceList);
	}

	/**
	 * Refills the city wheel with the cities of the province at the province wheel's current index
	 * in provinceList. It then sizes, enables and cycles the wheel by the same rules as the
	 * province wheel.
	 */
	private void loadCities(ArrayList<ProvinceEntity> provinceList) {
		cities.clear();
		int pos = provinceWheel.getCurrentItem();
		ProvinceEntity province = provinceList.get(pos);
		cities.addAll(province.cityList);
		int count = cities.size();
		if (count > 1) {
			cityWheel.setEnabled(true);
			if (count >= 5) {
				cityWheel.setVisibleItems(5);
			} else {
				cityWheel.setVisibleItems(3);
			}
			cityWheel.setCyclic(true);
		} else {
			cityWheel.setEnabled(false);
			cityWheel.setVisibleItems(1);
			cityWheel.setCyclic(false);
		}
		// initialCity is the saved city's index within the saved province, and it is applied on
		// each reload while it is above 0.
		if (initialCity > 0) {
			cityWheel.setCurrentItem(initialCity);
		}

		// The city wheel may still point past the end of a shorter list. If it sits at index 6 and
		// the new province has 3 cities, 3 is not greater than 6, so the wheel is moved back to 0
		// and the first city is selected.
		int cityIndex = cityWheel.getCurrentItem();
		if (count > cityIndex) {
			selectedCity = cityAdapter.getItem(cityIndex);
		} else {
			cityWheel.setCurrentItem(0);
			selectedCity = cityAdapter.getItem(0);
		}
	}

	// Only closes once the selection has been confirmed with the done button
	@Override
	public void dismiss() {
		// Clearing the flag means each later close again needs a fresh tap on done.
		if (confirmed) {
			confirmed = false;
			super.dismiss();
		}
	}

	/**
	 * Implemented by the context passed to the constructor; receives the province and city
	 * selected when done is tapped.
	 */
	public interface OnAddressSelectedListener {
		void onAddressSelected(ProvinceEntity province, CityEntity city);
	}

	/**
	 * Records the newly centred item as the selection, but only for a wheel that is not
	 * mid-scroll; during a scroll, onScrollingFinished does that instead.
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
				case R.id.city_wheel:
					if (!cityScrolling) {
						selectedCity = cityAdapter.getItem(newValue);
					}
					break;
			}
		}
	}

	/**
	 * Sets and clears the scrolling flag of each wheel by view id, and commits the final position
	 * when a scroll ends.
	 */
	class ScrollStateListener implements OnWheelScrollListener {

		@Override
		public void onScrollingStarted(AbstractWheel wheel) {
			switch (wheel.getId()) {
				case R.id.province_wheel:
					provinceScrolling = true;
					break;
				case R.id.city_wheel:
					cityScrolling = true;
					break;
			}
		}

		@Override
		public void onScrollingFinished(AbstractWheel wheel) {
			switch (wheel.getId()) {
				case R.id.province_wheel:
					provinceScrolling = false;
					selectedProvince = provinceAdapter.getItem(provinceWheel.getCurrentItem());
					// A new province means a new city list, so the city wheel is rebuilt from
					// provinces, which holds the same entries as the list given to loadProvinces.
					loadCities(provinces);
					break;
				case R.id.city_wheel:
					cityScrolling = false;
					selectedCity = cityAdapter.getItem(cityWheel.getCurrentItem());
					break;
			}
		}
	}

	class DoneClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.done_tv:
					// confirmed is set, and the result sent, only when a listener is present;
					// dismiss below closes the window only if confirmed was set.
					if (listener != null) {
						confirmed = true;
						listener.onAddressSelected(selectedProvince, selectedCity);
					}
					dismiss();
					break;
			}
		}
	}

}
