/*
 * Shows each search result as a single name row. Tapping the name opens that product's detail
 * screen through SearchResultClickListener. The listener reads the package-private products and
 * activity fields at click time.
 */
package com.taldavio.shoppingguide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.ProductSubClassEntity;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    /**
     * Package-private so that SearchResultClickListener can read it. The caller's list is kept,
     * not copied by this class.
     */
    List<ProductSubClassEntity> products;
	Activity activity;

	public SearchResultAdapter(List<ProductSubClassEntity> products, Activity activity) {
        this.products = products;
		this.activity = activity;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        return products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
	public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.searchthis_item, viewGroup, false);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameView.setText(products.get(i).productName);
		// The listener is replaced on each bind, so a recycled row opens the product at its
		// current position.
		holder.nameView.setOnClickListener(new SearchResultClickListener(SearchResultAdapter.this, i));
        return view;
    }


    private static class ViewHolder {
        TextView nameView;
    }


}
