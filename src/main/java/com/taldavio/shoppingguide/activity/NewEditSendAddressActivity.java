/*
 * Form for adding or editing a delivery address, with fields for name, sex, phone, city, a
 * map-picked area and a house number. The intent extra "type" chooses new (the default) or edit.
 * Edit mode fills the form from the parcelable "apiAddress" and shows the delete row. A GetCity
 * request loads provinces into a popup used to pick the city. A map screen started for result
 * returns a PoiInfo whose coordinates are sent on save. Saving checks each field before sending
 * EditAddress, and a successful save or delete posts AddressChangedEvent and closes the screen.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.event.AddressChangedEvent;
import com.taldavio.shoppingguide.model.ApiAddressInfoEntity;
import com.taldavio.shoppingguide.model.ProvinceEntity;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.ResponseParser;
import com.taldavio.shoppingguide.view.SingleAddressSelectWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：编辑收货地址
 */
public class NewEditSendAddressActivity extends BaseViewActivity implements View.OnClickListener, SingleAddressSelectWindow.OnSingleAddressSelectedListener {
    private TextView addressView;
    private TextView cityView;
    private LinearLayout deleteLayout;
    private TextView deleteView;
    /**
     * Set only by onActivityResult after a map pick. When present, its coordinates take priority
     * over the stored ones.
     */
    private PoiInfo poiInfo = null;
    /**
     * Non-null only in edit mode. The edit save and delete paths read it without a null check.
     */
    private ApiAddressInfoEntity apiAddress = null;
    private EditText nameEdit;
    private EditText detailEdit;
    private InputMethodManager inputMethodManager;
    private EditText phoneEdit;
    private int editType = 0;//0-默认类型，1-新增，2-修改
    private SingleAddressSelectWindow cityPopup;
    /**
     * 1 when radio1 is checked and 0 otherwise, as set by sexChangeListener. In edit mode it is
     * then overwritten with the stored value.
     */
    int sex = 0;
    RadioButton maleButton;
    RadioButton femaleButton;

    private static final int TYPE_NEW = 1;
    private static final int TYPE_EDIT = 2;


    /**
     * GetCity uses the literal code 2, and map results use request code 1. Both must stay distinct
     * from these two codes.
     */
    private static final int REQUEST_EDIT = 3;
    private static final int REQUEST_DELETE = 4;
    private View mapView;
    private RadioGroup sexGroup;

    /**
     * Set when a city is picked from the popup. The save request sends cityView's text, not this
     * object.
     */
    private ProvinceEntity selectedProvince;
    /**
     * Replaced by the parse result in onSuccess and may become null there, so the city click
     * checks it for null before use.
     */
    private ArrayList<ProvinceEntity> provinces = new ArrayList<>();



    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_neweditsendaddress;
    }

    @Override
    protected void initViews() {
        // A missing extra means a new address. A value other than 1 or 2 leaves the title and
        // delete row at their layout defaults.
        editType = getIntent().getIntExtra("type", TYPE_NEW);
        setRightText("保存");
        setRightClickListener(this);
        mapView = findViewById(R.id.mainView_map);
        addressView = (TextView) findViewById(R.id.tv_shippingaddress);
        cityView = (TextView) findViewById(R.id.tv_city);
        deleteView = (TextView) findViewById(R.id.tv_deladdress);
        nameEdit = (EditText) findViewById(R.id.et_name);
        detailEdit = (EditText) findViewById(R.id.et_addressdetail);

        deleteLayout = (LinearLayout) findViewById(R.id.line_del);

        sexGroup = (RadioGroup) findViewById(R.id.radiogroup);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        maleButton = (RadioButton) findViewById(R.id.radio1);
        femaleButton = (RadioButton) findViewById(R.id.radio2);

        // Set before the check calls below, so those calls go through the listener and keep sex
        // and the button states in step.
        sexGroup.setOnCheckedChangeListener(sexChangeListener);
        addressView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Created once here, but it has no provinces until the GetCity reply arrives. Until then,
        // tapping the city does nothing.
        cityPopup = new SingleAddressSelectWindow(this);
        cityPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pay_popupwindow_bg)));
        deleteView.setOnClickListener(this);
        if (editType == TYPE_NEW) {
            sexGroup.check(R.id.radio1);
            maleButton.setSelected(true);
            femaleButton.setSelected(false);
            setTitleText("新增地址");
            deleteLayout.setVisibility(View.GONE);
        }
        if (editType == TYPE_EDIT) {
            setTitleText("修改地址");
            deleteLayout.setVisibility(View.VISIBLE);
            apiAddress = getIntent().getParcelableExtra("apiAddress");
            if (apiAddress.sex == 1) {
                sexGroup.check(R.id.radio1);
                maleButton.setSelected(true);
                femaleButton.setSelected(false);
            } else {
                sexGroup.check(R.id.radio2);
                maleButton.setSelected(false);
                femaleButton.setSelected(true);
            }
            sex = apiAddress.sex;

            nameEdit.setText(apiAddress.userName);
            phoneEdit.setText(apiAddress.Phone);

            // Stored coordinates are not loaded into poiInfo. They stay as the X and Y strings in
            // apiAddress and are parsed when saving or opening the map.
            cityView.setText(apiAddress.City);
            cityView.setTextColor(getResources().getColor(R.color.order_normal));
            addressView.setText(apiAddress.Area);
            detailEdit.setText(apiAddress.Address);
        }

        // Sent in both modes. Its reply is handled by the requestCode == 2 branch in onSuccess.
        sendRequest("GetCity",null,2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the map screen started from tv_shippingaddress. A return with null data keeps
        // the earlier area and coordinates.
        if (requestCode == 1 && data != null) {
            FoodApplication.showToast("返回参数");
            poiInfo = data.getParcelableExtra("poiInfo");
            addressView.setText(poiInfo.name);
            addressView.setTextColor(getResources().getColor(R.color.order_normal));
        }
    }


    @Override
    public void onSuccess(String message, int requestCode) {
        super.onSuccess(message, requestCode);

        // On a failed delete, the server's message is shown and the screen stays open. A reply
        // that is not JSON is printed and also leaves the screen open.
        if (requestCode == REQUEST_DELETE) {
            try {
                JSONObject json = new JSONObject(message);
                if (json.optBoolean("issuccess")) {
                    EventBus.getDefault().post(new AddressChangedEvent());
                    finish();
                } else {
                    FoodApplication.showToast(json.optString("context"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Same handling as delete, except that the server's message is also shown when the save
        // succeeds.
        if (requestCode == REQUEST_EDIT) {
            try {
                JSONObject json = new JSONObject(message);
                if (json.optBoolean("issuccess")) {
                    FoodApplication.showToast(json.optString("context"));
                    EventBus.getDefault().post(new AddressChangedEvent());
                    finish();
                } else {
                    FoodApplication.showToast(json.optString("context"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(requestCode == 2){
            // The popup is loaded only when at least one province was parsed, so a failed parse
            // leaves it empty.
            provinces = ResponseParser.parseProvinces(message);
            if (provinces != null && provinces.size() > 0 ) {
                cityPopup.loadProvinces(provinces);
            }
        }

    }

    @Override
    public void onAddressSelected(ProvinceEntity provinceEntity) {
        selectedProvince = provinceEntity;
        cityView.setText(provinceEntity.name);
        cityView.setTextColor(getResources().getColor(R.color.order_normal));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                // The checks run in order: name, phone present, phone format, city, area, then
                // house number. The first failure shows its hint and stops the save.
                if (nameEdit.getText().toString().trim().length() <= 0) {
                    FoodApplication.showToast("请输入联系人");
                    return;
                }

                if (phoneEdit.getText().toString().trim().length() <= 0) {
                    FoodApplication.showToast("请输入手机号码");
                    return;
                }

                if(!OpenIdUtil.isPhoneNumber(phoneEdit.getText().toString().trim())){
                    FoodApplication.showToast("请输入正确的手机号码");
                    return;
                }

                if (cityView.getText().toString().trim().length() <= 0) {
                    FoodApplication.showToast("请选择城市");
                    return;
                }
                if (addressView.getText().toString().trim().length() <= 0) {
                    FoodApplication.showToast("请选择收货地址");
                    return;
                }

                if (detailEdit.getText().toString().trim().length() <= 0) {
                    FoodApplication.showToast("请选择门牌号码");
                    return;
                }

                // A new address is sent only when a map pick supplied poiInfo, with id=0 and an
                // empty province. Each text field is Uri-encoded, and X carries latitude while Y
                // carries longitude.
                if (editType == TYPE_NEW && poiInfo != null) {
                    FoodApplication.showToast("保存");
                    sendRequest("EditAddress" +
                                    "&userId=" + FoodApplication.getInstance().getUserInfo().id +
                                    "&sex=" + sex +
                                    "&userName=" + Uri.encode(nameEdit.getText().toString()) +
                                    "&id=0&province=" +
                                    "&City=" + Uri.encode(cityView.getText().toString()) +
                                    "&Area=" + Uri.encode(addressView.getText().toString()) +
                                    "&Address=" + Uri.encode(detailEdit.getText().toString())
                                    + "&phone=" + Uri.encode(phoneEdit.getText().toString())
                                    + "&X=" + poiInfo.location.latitude
                                    + "&Y=" + poiInfo.location.longitude
                            , null, REQUEST_EDIT);
                }

                if (editType == TYPE_EDIT) {
                    // Coordinates come from a new map pick, or else are parsed from the stored X
                    // and Y. Double.parseDouble throws if those strings are null or not numbers.
                    double xpoint = 0.0;
                    double ypoint = 0.0;
                    if (poiInfo != null) {
                        xpoint = poiInfo.location.latitude;
                        ypoint = poiInfo.location.longitude;
                    } else {
                        xpoint = Double.parseDouble(apiAddress.X);
                        ypoint = Double.parseDouble(apiAddress.Y);
                    }
                    sendRequest("EditAddress" +
                                    "&userId=" + FoodApplication.getInstance().getUserInfo().id +
                                    "&sex=" + sex +
                                    "&userName=" + Uri.encode(nameEdit.getText().toString())
                                    + "&id=" + apiAddress.id
                                    + "&province=" + "&City=" + Uri.encode(cityView.getText().toString())
                                    + "&Area=" + Uri.encode(addressView.getText().toString()) +
                                    "&Address=" + Uri.encode(detailEdit.getText().toString())
                                    + "&phone=" + Uri.encode(phoneEdit.getText().toString())
                                    + "&X=" + xpoint
                                    + "&Y=" + ypoint
                            , null, REQUEST_EDIT);
                }
                break;
            case R.id.tv_city:
                // The keyboard is hidden before showing the popup. The popup is anchored at the
                // bottom of mapView and opens only once provinces have loaded.
                inputMethodManager.hideSoftInputFromWindow(cityView.getWindowToken(), 0);

                if (provinces != null && provinces.size() > 0 ) {
                    cityPopup.showAtLocation(mapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.tv_shippingaddress:
                if (cityView.getText().toString().equals("")) {
                    FoodApplication.showToast("请选择城市");
                }
                Intent intent = new Intent(NewEditSendAddressActivity.this, ItenizdActivity.class);
                // The map starts at the picked location, then the stored address, and falls back
                // to 0.0, 0.0 for a new address that has no pick yet.
                double xpoint = 0.0;
                double ypoint = 0.0;
                if (poiInfo != null) {
                    xpoint = poiInfo.location.latitude;
                    ypoint = poiInfo.location.longitude;
                } else if (apiAddress != null) {
                    xpoint = Double.parseDouble(apiAddress.X);
                    ypoint = Double.parseDouble(apiAddress.Y);
                }
                intent.putExtra("address", addressView.getText());
                intent.putExtra("city", cityView.getText());
                intent.putExtra("xpoint", xpoint);
                intent.putExtra("ypoint", ypoint);
                startActivityForResult(intent, 1);
                break;


            case R.id.tv_deladdress:
                // Deletes by the stored id. The delete row is visible only in edit mode, where
                // apiAddress is set.
                sendRequest("DeleteAdress" +
                        "&id=" + apiAddress.id, null, REQUEST_DELETE);

                break;
        }
    }

    /**
     * Keeps the sex value and the selected state of the two buttons in step. radio1 maps to 1, and
     * any other checked id maps to 0.
     */
    RadioGroup.OnCheckedChangeListener sexChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.radio1) {
                maleButton.setSelected(true);
                femaleButton.setSelected(false);
                sex = 1;
            } else {
                maleButton.setSelected(false);
                femaleButton.setSelected(true);
                sex = 0;
            }
        }
    };
}
