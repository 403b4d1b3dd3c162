/*
 * Lets the user choose a store near a given location. initViews reads a required BDLocation extra
 * and asks for page 1, size 100, of stores around its coordinates, formatted by
 * OpenIdUtil.formatCoordinate with argument 6. onSuccess fills storeList and flags only the first
 * store as selected. A tap wraps the chosen store in a StoreHolder, posts it on the default
 * EventBus and closes the screen, so the choice reaches EventBus subscribers rather than
 * onActivityResult.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.StoreAddressAdapter;
import com.taldavio.shoppingguide.event.StoreHolder;
import com.taldavio.shoppingguide.model.StoreEntity;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.taldavio.shoppingguide.util.ResponseParser;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ShopSelectActivity extends BaseViewActivity implements AdapterView.OnItemClickListener {
    /**
     * Tag that lets onSuccess recognise the nearby-store reply.
     */
    private static final int REQUEST_CODE_STORES = 11;
    private ListView listView;
    private ArrayList<StoreEntity> storeList;
    private StoreAddressAdapter storeAdapter;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_select;
    }

    @Override
    protected void initViews() {
        setTitleText("选择门店");
        listView = (ListView) findViewById(R.id.listView);
        storeList = new ArrayList<StoreEntity>();
        storeAdapter = new StoreAddressAdapter(this,storeList);
        listView.setAdapter(storeAdapter);
        listView.setOnItemClickListener(this);

        // The "location" extra must be present, because its coordinates are read straight away.
        // The request goes out during setup, and only one page of at most 100 stores is asked for.
        BDLocation location = getIntent().getParcelableExtra("location");
        String url = "GetAround&lat=" + OpenIdUtil.formatCoordinate(location.getLatitude(), 6) + "&lon=" + OpenIdUtil.formatCoordinate(location.getLongitude(), 6) + "&pageIndex=1&pagesize=100";
        sendRequest(url, null, REQUEST_CODE_STORES);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes storeList directly, which works because the adapter was built on this
        // same list.
        StoreEntity store = storeList.get(position);
        EventBus.getDefault().post(new StoreHolder(store));
        finish();
    }

    @Override
    public void onSuccess(String result, int tag) {
        super.onSuccess(result, tag);
        if(tag == REQUEST_CODE_STORES){
            ArrayList<StoreEntity> stores = ResponseParser.parseStoreCoordinates(result);
            // A null or empty reply leaves the current list and its selection as they were.
            if(stores != null && stores.size() > 0){
                storeList.clear();
                for(int i = 0; i <stores.size();i++){
                    StoreEntity sub = stores.get(i);
                    // The selection flag is reset on every entry, so three stores end up with
                    // isSelected values 1, 0, 0.
                    if(i == 0){
                        sub.isSelected = 1;
                    }else{
                        sub.isSelected = 0;
                    }
                    storeList.add(sub);
                }
                storeAdapter.notifyDataSetChanged();
            }
        }
    }
}
