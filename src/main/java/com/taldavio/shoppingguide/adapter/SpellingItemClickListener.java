/*
 * Opens SpellingGroupActivity for the item at the stored position when a product row is clicked,
 * passing that item's Id as the "id" extra. It reads the adapter's list at click time, so the
 * position must still be valid in that list.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.activity.SpellingGroupActivity;

class SpellingItemClickListener implements View.OnClickListener {
    final SpellingGroupAdapter adapter;
    final int  position;
    SpellingItemClickListener(SpellingGroupAdapter adapter, int position){
        this.adapter = adapter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, SpellingGroupActivity.class);
        intent.putExtra("id",adapter.items.get(position).Id);
        adapter.activity.startActivity(intent);
    }
}
