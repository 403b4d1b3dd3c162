/*
 * Binds search results as rows with an image, a name, a price, a quantity and plus/minus buttons.
 * It turns clicks into cart calls on the hosting ProductSearchDetailActivity. getView copies the
 * server-side CartNum into each entity's num on every bind. The inner ItemClickListener then reads
 * num to decide between adding, updating or deleting. One listener class serves the image, add and
 * reduce views and branches on the clicked view's id. A user who is not logged in is redirected to
 * LoginActivity, carrying an Intent that reopens this search.
 */
package com.taldavio.shoppingguide.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.LoginActivity;
import com.taldavio.shoppingguide.activity.ProductDetailActivity;
import com.taldavio.shoppingguide.activity.ProductSearchDetailActivity;
import com.taldavio.shoppingguide.model.ProductSubClassEntity;
import com.taldavio.shoppingguide.util.AnimationUtil;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.OpenIdUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SearchDetailAdapter extends BaseAdapter {

    private List<ProductSubClassEntity> products;
    private Activity activity;
    /**
     * Passed as a string to onTipMessage before the first add and before the last removal of an
     * item.
     */
    int pageNum = 0;
    private AnimationUtil flyAnimator;

    public SearchDetailAdapter(List<ProductSubClassEntity> products, Activity activity, View cartImg) {
        this.products = products;
        this.activity = activity;
        this.flyAnimator = new AnimationUtil(activity, cartImg);
    }

    /**
     * Carried as the "searchName" extra in the login redirect, so the same search can be reopened
     * afterwards.
     */
    private String searchKeyword = "";

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the product entity.
        return i;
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
			view = LayoutInflater.from(activity).inflate(R.layout.search_detail_item, viewGroup, false);
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.priceView = (TextView) view.findViewById(R.id.tv_price);
			holder.imageView = (SimpleDraweeView) view.findViewById(R.id.product_img);
            holder.addButton = (ImageView) view.findViewById(R.id.img_add);
            holder.reduceButton = (ImageView) view.findViewById(R.id.img_reduce);
            holder.numView = (TextView) view.findViewById(R.id.tv_num);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
        }
        holder.nameView.setText(products.get(i).productName);
        holder.priceView.setText("￥" + String.valueOf(products.get(i).salePrice));
		ImageLoader.loadImage(holder.imageView, products.get(i).imgUrl);
		holder.numView.setText(String.valueOf(products.get(i).num));
		SimpleDraweeView imageView = holder.imageView;
		// Only the add button needs the image view, for the animation's start position. The image
		// and reduce listeners get null, and their branches never touch imageView.
		holder.imageView.setOnClickListener(new ItemClickListener(null, i));
		holder.addButton.setOnClickListener(new ItemClickListener(imageView, i));
		holder.reduceButton.setOnClickListener(new ItemClickListener(null, i));

        // CartNum, when non-empty, overrides the num shown just above and is written back into
        // num. Click handling therefore sees the count from the last bind. Example: CartNum "3"
        // sets num to 3 and the display to "3". A null or empty CartNum leaves num as it was.
        if (products.get(i).CartNum != null && products.get(i).CartNum.length() > 0) {
            holder.numView.setText(products.get(i).CartNum);
            products.get(i).num = Integer.parseInt(products.get(i).CartNum);
        }
        return view;
    }


    private static class ViewHolder {
		TextView nameView, priceView;
		SimpleDraweeView imageView;
		ImageView reduceButton;
        ImageView addButton;

        TextView numView;
    }


    class ItemClickListener implements View.OnClickListener {
        int position;
		SimpleDraweeView imageView;

		public ItemClickListener(SimpleDraweeView imageView, int position) {
            this.position = position;
			this.imageView = imageView;
        }

        @Override
        public void onClick(View view) {
            ProductSubClassEntity item = products.get(position);
            // The branch is picked by the id of the clicked view, not by which listener instance
            // got the click.
            switch (view.getId()) {
                case R.id.img_add://添加购物车
				if (FoodApplication.getInstance().getUserInfo().issuccess) {
					//判断库存
					if (item.num < item.stock) {
						int[] start_location = new int[2];
						imageView.getLocationInWindow(start_location);//获取图片在屏幕当中的坐标xy值
						final SimpleDraweeView buyImg = new SimpleDraweeView(activity);//buyImg是动画的执行者

						ImageLoader.loadImage(buyImg, item.imgUrl);
						final Drawable drawable = buyImg.getDrawable();
						flyAnimator.startAnimation(drawable, start_location);
						// Causes an immediate rebind, which re-syncs num from CartNum as described
						// in getView.
						notifyDataSetChanged();
						if (activity instanceof ProductSearchDetailActivity) {
							//相当于当前选择点击+按钮
							if (item.num + 1 == 1) {
								((ProductSearchDetailActivity) activity).onTipMessage(String.valueOf(pageNum));
								((ProductSearchDetailActivity) activity).addToCart(String.valueOf(item.id), OpenIdUtil.getOpenId(), String.valueOf(FoodApplication.getInstance().getUserInfo().id),
										FoodApplication.getInstance().getUserInfo().mobile, FoodApplication.getInstance().getUserInfo().address, String.valueOf(item.salePrice * (item.num + 1)), String.valueOf(item.num + 1), position);
							} else {
								((ProductSearchDetailActivity) activity).updateCartNum(item.id, item.num, 0, position);
							}
						}
					} else {
						FoodApplication.showToast("库存不足");
					}
                } else {
                    //跳到登陆界面
                    //跳转LoginActivity之前，先将当前正在使用的activity取出来
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // Intent for returning to this search after login, keyed "jumpIntent" in the
                    // login Intent.
                    Intent jumpThisActivity = new Intent(activity, ProductSearchDetailActivity.class);
                    jumpThisActivity.putExtra("searchName", searchKeyword);
                    intent.putExtra("jumpIntent", jumpThisActivity);
                    activity.startActivity(intent);
                    activity.finish();

                }
                    break;
                case R.id.img_reduce:
				if (FoodApplication.getInstance().getUserInfo().issuccess) {
					//修改item页面显示
                        LogUtil.info("zh", "1111111111");
                    // A count of 0 or less sends no cart call. A negative num is clamped back to
                    // 0.
                    if (item.num > 0) {
                        LogUtil.info("zh", "222222222");
                        notifyDataSetChanged();
                        if (activity instanceof ProductSearchDetailActivity) {
                            //相当于当前选择点击-按钮
                            if (item.num - 1 == 0) {
                                ((ProductSearchDetailActivity) activity).onTipMessage(String.valueOf(pageNum));
                                ((ProductSearchDetailActivity) activity).deleteFromCart(item.id, position);
                                LogUtil.info("zh", "333333333");
                            } else {
                                //cartNum是原来的数量
                                ((ProductSearchDetailActivity) activity).updateCartNum(item.id, item.num - 1, 1, position);
                                LogUtil.info("zh", "44444444");
                            }
                        }
                    } else {
                        item.num = 0;
                    }

                } else {
                    //跳到登陆界面
                    //跳转LoginActivity之前，先将当前正在使用的activity取出来
                    Intent intent = new Intent(activity, LoginActivity.class);
                    Intent jumpThisActivity = new Intent(activity, ProductSearchDetailActivity.class);
                    jumpThisActivity.putExtra("searchName", searchKeyword);
                    intent.putExtra("jumpIntent", jumpThisActivity);
                    activity.startActivity(intent);
                    activity.finish();

                }
                    break;
                case R.id.product_img:
				// Opens product details and finishes this search screen.
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				intent.putExtra("ProductId", item.id);
				intent.putExtra("productName", item.productName);
				activity.startActivity(intent);
				activity.finish();
                    break;
            }
        }
    }

}
