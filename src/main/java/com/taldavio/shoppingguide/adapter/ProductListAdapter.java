/*
 * Binds product rows with an image, a name, a "￥" price and an add-to-cart button. The type passed
 * in chooses whether the extra special-offer text line is shown. Every button click is handled by
 * a new ProductListAddClickListener. That listener reads this adapter's package-private products,
 * activity, type and flyAnimator fields at click time.
 */
package com.taldavio.shoppingguide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.ProductListItemEntity;
import com.taldavio.shoppingguide.util.AnimationUtil;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {

	List<ProductListItemEntity> products;
	Activity activity;
	AnimationUtil flyAnimator;
	/**
	 * Display mode: 1 hides the special-offer line and 2 shows it. No other value changes that
	 * line's visibility.
	 */
	int type;

	public ProductListAdapter(List<ProductListItemEntity> products,
			Activity activity, int type,View cartImg) {
		this.products = products;
		this.activity = activity;
		this.type = type;
		// The fly animation targets cartImg, the cart icon the caller passes in. All rows share
		// this one animator.
		this.flyAnimator = new AnimationUtil(activity,cartImg);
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(activity).inflate(R.layout.item_productlist, null);
			holder.nameView = (TextView) view.findViewById(R.id.product_name);
			holder.priceView = (TextView) view.findViewById(R.id.product_price);
			holder.orderPriceView = (TextView) view.findViewById(R.id.product_price_order);
			holder.cartButton = (ImageView) view.findViewById(R.id.img_addcart);
			holder.imageView = (SimpleDraweeView) view.findViewById(R.id.product_image);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ImageLoader.loadImage(holder.imageView,products.get(i).imgUrl);
		holder.nameView.setText(products.get(i).productName);

		// The price is shown as "￥" followed by the raw salePrice, for example "￥12.5".
		holder.priceView.setText("￥" + products.get(i).salePrice);
		if (type == 1) {
			holder.orderPriceView.setVisibility(View.GONE);
		}
		if (type == 2) {
			//特价商品界面
			holder.orderPriceView.setVisibility(View.VISIBLE);
			holder.orderPriceView.setText(products.get(i).specialOfferContext);
		}
		final SimpleDraweeView imageView = holder.imageView;
		// The listener is replaced on every bind, so a recycled row's button always acts on the
		// position it currently shows. The row's image is passed along as the starting point of
		// the fly animation.
		holder.cartButton.setOnClickListener(new ProductListAddClickListener(ProductListAdapter.this,i,imageView));

		return view;
	}


	private static class ViewHolder {
		TextView nameView;
		TextView priceView;
		TextView orderPriceView;
		ImageView cartButton;
		SimpleDraweeView imageView;
	}
}
