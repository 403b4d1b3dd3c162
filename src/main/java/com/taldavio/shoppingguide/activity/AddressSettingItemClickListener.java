/*
 * Handles a tap on a store row in the address-setting list. It looks up the tapped store in the
 * activity's stores list, copies its pickup details into the shared user info unless flag is 3,
 * and returns the store to the caller as the activity result before closing.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.model.StoreEntity;

class AddressSettingItemClickListener implements AdapterView.OnItemClickListener {
    AddressSettingItemClickListener(AddressSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // the list has a header row, so positions start at 1
        StoreEntity entity = activity.stores.get(position - 1);

        // When flag is 3 the chosen store is only handed back through the result. Any other flag
        // also saves it as the user's pickup store before returning.
        if ( activity.flag != 3 ) {
            activity.userInfo.mid = entity.mid;
            activity.userInfo.store_id = entity.id;
            activity.userInfo.pick_up_time = entity.pick_up_time;
            activity.userInfo.pick_up_point = entity.Fendianname;
            activity.userInfo.pick_up_distance = entity.pick_up_distance;
            activity.userInfo.pick_up_address = entity.addr;
            FoodApplication.getInstance().saveUserInfo(activity.userInfo);
        }
        Intent addressIntent = new Intent();
        addressIntent.putExtra("storeEntity", entity);
        activity.setResult(Activity.RESULT_OK, addressIntent);
        activity.finish();
    }

    private final AddressSettingActivity activity;
}
