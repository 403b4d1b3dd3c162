/*
 * Opens the group-buy detail screen for the tapped row, passing the group's Id under the
 * activityId key along with type 2. The group is read from the adapter's list at click time.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.activity.SpellingGroupDetailActivity;
import com.taldavio.shoppingguide.model.SpellGroupListDetailEntity;

class SpellGroupDetailClickListener implements View.OnClickListener {
    final SpellGroupAdapter adapter;
    final int position;

    SpellGroupDetailClickListener(SpellGroupAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.adapter.activity, SpellingGroupDetailActivity.class);
        intent.putExtra("activityId", ((SpellGroupListDetailEntity) this.adapter.groups
                .get(this.position)).Id);
        // SpellGroupOrderDetailClickListener sends the same type value, 2.
        intent.putExtra("type", 2);
        this.adapter.activity.startActivity(intent);
    }
}
