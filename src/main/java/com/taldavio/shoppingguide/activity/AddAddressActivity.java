/*
 * Lets the user create or edit a pickup address. The user picks a province and city in an
 * AddressSelectWindow, then a location in LocationSearchActivity, then one of the nearby stores
 * returned for that point. Those choices and the typed name and phone go out as an AddUserStore
 * request. In edit mode the bottom button sends DelUserStore instead. Every server reply comes
 * back through onSuccess, sorted by request code, and a successful add or delete finishes with
 * RESULT_OK.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.StoreAddressAdapter;
import com.taldavio.shoppingguide.model.CityEntity;
import com.taldavio.shoppingguide.model.ProvinceEntity;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.model.UserInfo;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.ResponseParser;
import com.taldavio.shoppingguide.view.AddressSelectWindow;
import com.taldavio.shoppingguide.view.NoScrollListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseViewActivity implements View.OnClickListener,AdapterView.OnItemClickListener,
		AddressSelectWindow.OnAddressSelectedListener {
	/**
	 * These are network request codes matched in onSuccess. REQUEST_LOCATION has the same value 10
	 * as REQUEST_CITY_LIST, but it is used only as the activity request code for
	 * startActivityForResult and onActivityResult, so the two are never compared with each other.
	 */
	private static final int REQUEST_CITY_LIST = 10;
	private static final int REQUEST_STORE_LIST = 11;
	private static final int REQUEST_LOCATION = 10;
	private static final int REQUEST_DELETE_ADDRESS = 5;
	private static final int REQUEST_ADD_ADDRESS = 6;

	private AddressSelectWindow cityPopup;
	private View mainView;
	private TextView locationText;
	private TextView cityText;
	private ProvinceEntity province;
	private CityEntity city;
	private EditText nameEdit;
	private EditText phoneEdit;
	private ImageView manImage;
	private ImageView womanImage;
	private View manLayout;
	private View womanLayout;
	private boolean isMale = true;
	private NoScrollListView storeListView;
	private StoreAddressAdapter storeAdapter;
	private ArrayList<StoreEntity> stores;
	private Button submitButton;
	private int mode;// 0新增，1编辑
	/**
	 * Set only in edit mode, from the storeEntity extra; its id is sent with both save and delete.
	 */
	private StoreEntity editingStore = null;
	/**
	 * The store the address will use. It stays null until a store list arrives for a picked
	 * location, and it is reset to null whenever a new location is chosen.
	 */
	private StoreEntity selectedStore = null;
	private UserInfo userInfo;
	private View headLineView;
	private View footLineView;

	@Override
	protected int getTitleType() {
		return 5;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_address;
	}

	@Override
	protected void initViews() {
		setTitleText("新增地址");
		userInfo = FoodApplication.getInstance().getUserInfo();
		mainView = (View) findViewById(R.id.mainView);
		locationText = (TextView) findViewById(R.id.tv_my_loc);
		cityText = (TextView) findViewById(R.id.get_city_address);
		nameEdit = (EditText) findViewById(R.id.user_name);
		phoneEdit = (EditText) findViewById(R.id.user_phone_number);
		submitButton = (Button) findViewById(R.id.address_submit_btn);
		manLayout = findViewById(R.id.ll_man);
		womanLayout = findViewById(R.id.ll_woman);
		manImage = (ImageView) findViewById(R.id.iv_man);
		womanImage = (ImageView) findViewById(R.id.iv_woman);
		storeListView = (NoScrollListView) findViewById(R.id.listView);
		headLineView = findViewById(R.id.headLine);
		footLineView = findViewById(R.id.footLine);
		stores = new ArrayList<StoreEntity>();
		storeAdapter = new StoreAddressAdapter(this, stores);

		submitButton.setOnClickListener(this);
		storeListView.setAdapter(storeAdapter);
		storeListView.setOnItemClickListener(this);
		locationText.setOnClickListener(this);
		cityText.setOnClickListener(this);
		manLayout.setOnClickListener(this);
		womanLayout.setOnClickListener(this);

		// Only the value 1 means edit, so a missing flag extra defaults to add mode.
		mode = getIntent().getIntExtra("flag", 0);
		if (mode == 1) {
			setRightText("保存");
			setRightClickListener(this);
			editingStore = getIntent()
					.getParcelableExtra("storeEntity");

		}
		// Prefills the form from the address being edited. Province, city and selectedStore are
		// not restored, so saving still needs a fresh city, location and store pick.
		if (editingStore != null) {
			locationText.setText(editingStore.addr);
			nameEdit.setText(editingStore.user_name);
			phoneEdit.setText(editingStore.telephone);
			cityText.setText(editingStore.area);

			submitButton.setText("删除地址");
			setTitleText("编辑地址");
		}

		// Fetches provinces up front; loadProvinces is called on the popup only when the reply
		// reaches onSuccess.
		sendRequest("GetCity", null, REQUEST_CITY_LIST);

		cityPopup = new AddressSelectWindow(this);

	}

	@Override
	public void onClick(View v) {
		String id;
		String name ;
		String telephone;
		String address ;
		String provinceId ;
		String cityId;
		switch (v.getId()) {
		// Title-bar save, wired only in edit mode. It checks name, then phone, then store, and
		// shows a toast for the first one missing.
		case R.id.title_right_layout:

			name = nameEdit.getText().toString();
			telephone = phoneEdit.getText().toString();
			if ("".equals(name)) {
				FoodApplication.showToast("你还没有填写用户名");
			} else if ("".equals(telephone)) {
				FoodApplication.showToast("你还没有填写取货号码");
			} else if (selectedStore == null) {
				FoodApplication.showToast("你还没有填写取货地址");
			} else {
				// selectedStore can only be set after a location pick, and a location pick is
				// offered only once province and city are chosen, so province and city are
				// non-null here.
				address = locationText.getText().toString();
				provinceId = province.id + "";
				cityId = city.id + "";
				id = editingStore.id + "";
				// Name and address are URI-encoded because they may contain spaces or Chinese
				// text; area is always sent empty.
				String param = "AddUserStore&id="+id+"&userid="+userInfo.id+"&storeid="+selectedStore.id+"&contacts="+Uri.encode(name)+"&telephone="+telephone+"&address="+Uri.encode(address)+"&provnce="+provinceId+"&city="+cityId+"&area=";

				LogUtil.log("9999", param);
				sendRequest(param, null, REQUEST_ADD_ADDRESS);

				FoodApplication.showToast("保存成功");

			}
			break;
		case R.id.ll_man:
			if (!isMale) {
				setGender(true);
			}
			break;
		case R.id.ll_woman:
			if (isMale) {
				setGender(false);
			}
			break;
		case R.id.get_city_address:
			cityPopup.showAtLocation(mainView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_my_loc:
			// The location search needs the current city, so it stays blocked until
			// onAddressSelected has stored a province and city.
			if (province == null || city == null) {
				FoodApplication.showToast("请选择所在城市");
			} else {
				Intent intent = new Intent(this, LocationSearchActivity.class);
				intent.putExtra("curCity", city);
				startActivityForResult(intent, REQUEST_LOCATION);
			}
			break;
		// In edit mode the bottom button deletes with no further checks. In add mode it runs the
		// same validation and request as save, but with id 0.
		case R.id.address_submit_btn:
			if (mode == 1) {
				String userid = userInfo.id + "";
				id = editingStore.id + "";
				String action = "DelUserStore&id=" + id + "&userid=" + userid;
				sendRequest(action, null, REQUEST_DELETE_ADDRESS);
			} else {

				name = nameEdit.getText().toString();
				telephone = phoneEdit.getText().toString();
				if ("".equals(name)) {
					FoodApplication.showToast("你还没有填写用户名");
				} else if ("".equals(telephone)) {
					FoodApplication.showToast("你还没有填写取货号码");
				} else if (selectedStore == null) {
					FoodApplication.showToast("你还没有填写取货地址");
				} else {
					address = locationText.getText().toString();
					provinceId = province.id + "";
					cityId = city.id + "";
					id =0+"";
					String param = "AddUserStore&id="+id+"&userid="+userInfo.id+"&storeid="+selectedStore.id+"&contacts="+Uri.encode(name)+"&telephone="+telephone+"&address="+Uri.encode(address)+"&provnce="+provinceId+"&city="+cityId+"&area=";

					LogUtil.log("9999", param);
					sendRequest(param, null, REQUEST_ADD_ADDRESS);


				}
			}
			break;
		}
	}

	/**
	 * Puts the checked icon on the chosen gender and the unchecked icon on the other, and records
	 * the choice in isMale.
	 */
	private void setGender(boolean male) {

		isMale = male;

		if (male) {
			manImage.setImageResource(R.mipmap.product_order_pay_is_cheked);
			womanImage
					.setImageResource(R.mipmap.default_address_is_nochecked);
		} else {
			manImage.setImageResource(R.mipmap.default_address_is_nochecked);
			womanImage
					.setImageResource(R.mipmap.product_order_pay_is_cheked);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed location search is handled; a cancelled one leaves the previous stores
		// and selection as they were.
		if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {

			PoiInfo poiInfo = data.getParcelableExtra("poiInfo");
			LatLng pt = poiInfo.location;
			// Asks for up to 100 stores around the chosen point in one page, passing 6 to
			// OpenIdUtil.formatCoordinate for each coordinate.
			String url = "GetAround&lat="
					+ OpenIdUtil.formatCoordinate(pt.latitude, 6) + "&lon="
					+ OpenIdUtil.formatCoordinate(pt.longitude, 6)
					+ "&pageIndex=1&pagesize=100";
			LogUtil.log("9999", "GetAround" + url);
			sendRequest(url, null, REQUEST_STORE_LIST);

			locationText.setText(poiInfo.name);
			// Clears the old stores and selection at once, so a store near the previous location
			// cannot be submitted while the new list loads.
			stores.clear();
			selectedStore = null;
			storeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		StoreEntity entity;
		// Rewrites isSelected on every store, so exactly one row, the tapped position, carries 1.
		int count = stores.size();
		for (int i = 0; i < count; i++) {
			entity = stores.get(i);
			if (i == position) {
				entity.isSelected = 1;
			} else {
				entity.isSelected = 0;
			}
		}

		selectedStore = stores.get(position);
		storeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccess(String content, int requestCode) {
		super.onSuccess(content, requestCode);
		String responseContent = content;
		// Drops a leading Unicode byte-order mark so the parsers see the text starting at the JSON
		// itself.
		if (responseContent != null && responseContent.startsWith("\ufeff")) {
			responseContent = responseContent.substring(1);
		}
		
		if (requestCode == REQUEST_CITY_LIST) {
			ArrayList<ProvinceEntity> provinces = ResponseParser
					.parseProvinces(responseContent);
			if (provinces != null && provinces.size() > 0) {
				cityPopup.loadProvinces(provinces);
			}
		} else if (requestCode == REQUEST_STORE_LIST) {
			ArrayList<StoreEntity> mStores = ResponseParser
					.parseStoreCoordinates(responseContent);
			// An empty reply keeps the list that was already cleared and leaves selectedStore
			// null. Otherwise the first store is preselected; for example, three stores get flags
			// 1, 0, 0 and the first becomes selectedStore.
			if (mStores != null && mStores.size() > 0) {
				stores.clear();
				for (int i = 0; i < mStores.size(); i++) {
					StoreEntity entity = mStores.get(i);
					if (i == 0) {
						entity.isSelected = 1;
						selectedStore = entity;
					} else {
						entity.isSelected = 0;
					}
					stores.add(entity);
				}
				storeAdapter.notifyDataSetChanged();
				headLineView.setVisibility(View.VISIBLE);
				footLineView.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == REQUEST_ADD_ADDRESS) {
			try {
				JSONObject jObject = new JSONObject(responseContent);
				// optBoolean gives false when issuccess is absent or not a boolean, so a failed
				// save leaves the screen open with no message; malformed JSON is only printed.
				boolean issuccess = jObject.optBoolean("issuccess");
				if (issuccess) {

					FoodApplication.showToast("添加成功");
					Intent intent = new Intent();
					intent.putExtra("add", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (requestCode == REQUEST_DELETE_ADDRESS) {
			try {
				JSONObject jObject = new JSONObject(responseContent);
				boolean issuccess = jObject.optBoolean("issuccess");
				if (issuccess) {
					FoodApplication.showToast("删除成功");
					Intent intent = new Intent();
					// A delete reports back through the edit extra, not the add extra.
					intent.putExtra("edit", true);
					setResult(RESULT_OK, intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAddressSelected(ProvinceEntity province, CityEntity city) {
		// Called by the popup with the chosen pair; it keeps both and shows them as the province
		// name, a space, then the city name.
		this.province = province;
		this.city = city;
		cityText.setText(province.name + " " + city.name);
	}

}
