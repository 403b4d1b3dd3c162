/*
 * Click handler that opens SpellingGroupActivity for one row's item, passing that item's Id as the
 * "id" extra. It reads the adapter's list only at click time, so the stored position must still be
 * valid in that list then.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Intent;
import android.view.View;

import com.taldavio.shoppingguide.activity.SpellingGroupActivity;

class OpenSpellingClickListener implements View.OnClickListener{
    final SpellingGroupAdapter adapter;
    final int  position;
    OpenSpellingClickListener(SpellingGroupAdapter adapter,int position){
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
