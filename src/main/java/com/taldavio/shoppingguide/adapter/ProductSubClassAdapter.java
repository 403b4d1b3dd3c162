/*
 * Backs a sectioned product list where each row shows a product with a price, a quantity and add
 * and reduce buttons. The SectionIndexHelper maps rows to sections; the first row of each section
 * shows its category title, and the pinned-header callbacks keep a floating title in step while
 * scrolling. Taps on add and reduce go to AddToCartClickListener and ReduceFromCartClickListener,
 * which read this adapter's package-private fields and report to CartListener. A tap on the row
 * body opens the product's detail screen.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.ProductDetailActivity;
import com.taldavio.shoppingguide.model.ProductSubClassEntity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.SectionIndexHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PinnedHeaderListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class ProductSubClassAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * entities, context and headerOffset are package-private so that the add and reduce click
     * listeners can read them directly.
     */
    ArrayList<ProductSubClassEntity> entities;
    private SectionIndexHelper sectionIndexer;
    private LayoutInflater inflater;
    Context context;

    /**
     * -1 means no sticky position; getPinnedHeaderState returns the hidden state while its working
     * position equals this value.
     */
    private int stickyPosition = -1;
    public CartListener cartListener = null;
    /**
     * The offset is handed to CartListener when the cart button is shown or hidden.
     */
    int headerOffset = 0;

    /**
     * refreshView is kept only so that onScroll can pass it to the pinned header list.
     */
    public ProductSubClassAdapter(ArrayList<ProductSubClassEntity> entities, SectionIndexHelper sectionIndexer, CartListener cartListener, PullToRefreshBase refreshView, Context context) {
        this.entities = entities;
        this.sectionIndexer = sectionIndexer;
        this.context = context;
        this.cartListener = cartListener;
        this.refreshView = refreshView;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        ProductSubClassEntity entity;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_product_leb, parent, false);
            holder = new ProductViewHolder();
            holder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
            holder.titleDivider = convertView.findViewById(R.id.title_divideline);
            holder.productName = (TextView) convertView.findViewById(R.id.product_name);
            holder.productIcon = (SimpleDraweeView) convertView.findViewById(R.id.product_icon);
            holder.productPrice = (TextView) convertView.findViewById(R.id.product_price);
            holder.quantityText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.addImage = (ImageView) convertView.findViewById(R.id.img_add);
            holder.reduceImage = (ImageView) convertView.findViewById(R.id.img_reduce);
            // The product icon is sized to a square a quarter of the screen width: a screen 1080
            // pixels wide gives 270 by 270. This is done once per inflated row.
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            holder.preferentialText = (TextView) convertView.findViewById(R.id.product_preferential);
            holder.detailNumText = (TextView) convertView.findViewById(R.id.product_detail_num);
            holder.itemLayout = convertView.findViewById(R.id.itemView);
            holder.productIcon.setAdjustViewBounds(true);
            ViewGroup.LayoutParams layoutParams = holder.productIcon.getLayoutParams();
            layoutParams.width = screenWidth / 4;
            layoutParams.height = screenWidth / 4;
            holder.productIcon.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        entity = entities.get(position);
        // The group title and divider show only when this row is the first position of its
        // section. Later rows hide both, which also clears them from a recycled view.
        int section = sectionIndexer.getSectionForPosition(position);
        if (sectionIndexer.getPositionForSection(section) == position) {
            holder.groupTitle.setVisibility(View.VISIBLE);
            holder.groupTitle.setText(entity.CategoryName);
            holder.titleDivider.setVisibility(View.VISIBLE);

        } else {
            holder.groupTitle.setVisibility(View.GONE);
            holder.titleDivider.setVisibility(View.GONE);
        }
        // The click listeners are created again on each bind because a recycled row may now show a
        // different position.
        holder.itemLayout.setOnClickListener(new ItemClickListener(position));
        holder.productName.setText(entity.productName);
        ImageLoader.loadImage(holder.productIcon, entity.imgUrl);
        holder.detailNumText.setText(entity.shortDesc);
        holder.quantityText.setText("" + entity.num);
        // A costPrice of 0 means there is none, so salePrice is shown; any other value is shown in
        // its place.
        if (entity.costPrice == 0) {
            holder.productPrice.setText(context.getString(R.string.text_price, entity.salePrice));
        } else {
            holder.productPrice.setText(context.getString(R.string.text_price, entity.costPrice));
        }

        // The add listener also gets the holder so that it can read the icon's on-screen location
        // for the animation.
        holder.addImage.setOnClickListener(new AddToCartClickListener(this, position, holder));
        holder.reduceImage.setOnClickListener(new ReduceFromCartClickListener(this, position));
        return convertView;
    }


    /**
     * This listener is optional; while it is null, the add button updates the cart without the fly
     * animation.
     */
    public void setAnimationListener(CartAnimationListener listener) {
        this.animationListener = listener;
    }

    // Header state: 0 = hidden, 1 = visible, 2 = pushed up by the next section
    @Override
    public int getPinnedHeaderState(int position) {
        // The adapter position is shifted down by one before it is mapped to a section; position 0
        // gives the hidden state directly.
        if (position - 1 < 0) {
            return 0;
        } else {
            int workingPosition = position - 1;
            // If the working position differs from the sticky one, the sticky marker is cleared
            // back to -1.
            if (stickyPosition != -1 && stickyPosition == workingPosition)
                return 0;
            else
                stickyPosition = -1;
            int tempSection = sectionIndexer.getSectionForPosition(workingPosition);
            // The state is 2 when the working position is the last row before the next section
            // starts. If sections begin at 0 and 5, working position 4 returns 2 and position 3
            // returns 1. A result of -1 for the next section means there is none, which gives 1.
            int tempNextSection = sectionIndexer.getPositionForSection(tempSection + 1);
            if (tempNextSection != -1 && workingPosition == tempNextSection - 1)
                return 2;
            else {
                return 1;
            }

        }
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // The same one-row shift as getPinnedHeaderState is applied, so the header names the
        // section of position - 1.
        int section = sectionIndexer.getSectionForPosition(position - 1);
        String title = (String) sectionIndexer.getSections()[section];
        ((TextView) header.findViewById(R.id.group_title)).setText(title);

        // notify the listener the new header is displayed
        if (cartListener != null) {
            // The header title is set before the listener is told which section is now showing.
            cartListener.onSectionHeaderShown(section);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The first visible row and the refresh view are passed on so that the pinned header can
        // reposition itself on every scroll event.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem, refreshView);
        }

    }

    /**
     * The private constructor limits creation to this adapter's getView, while the click listeners
     * receive holders from it.
     */
    static class ProductViewHolder {
        public TextView groupTitle;
        public View titleDivider;
        public TextView productName;
        public SimpleDraweeView productIcon;
        public TextView productPrice;
        public TextView preferentialText;
        public TextView detailNumText;
        public TextView quantityText;
        public ImageView reduceImage;
        public ImageView addImage;
        public View itemLayout;

        private ProductViewHolder() {
        }
    }

    /**
     * Cart callbacks from the row buttons and the pinned header. updateCart gets the new count and
     * an operate flag: 0 from the add button, 1 from the reduce button. addToCartFirst takes its
     * values as strings.
     */
    public interface CartListener {
        public void updateCart(int id, int num, int operate, int position);

        public void onSectionHeaderShown(int section);

        public void hideCartButton(int offset);

        public void showCartButton(int offset);

        public void removeFromCart(int id, int position);

        public void addToCartFirst(String productid, String openid, String uid, String mobile, String address, String price, String num, int position);
    }


    /**
     * Stays null unless setAnimationListener is called, and AddToCartClickListener checks for null
     * before using it.
     */
    CartAnimationListener animationListener;

    /**
     * startFlyAnimation gets the product image and the window location where the animation starts.
     */
    public interface CartAnimationListener {
        public void startFlyAnimation(Drawable drawable, int[] startings);
    }

    private PullToRefreshBase refreshView;

    /**
     * The listener holds the position that was bound, and a tap starts ProductDetailActivity with
     * that product's id and name as extras.
     */
    class ItemClickListener implements View.OnClickListener {
        int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the itemView id is handled; a tap on any other view does nothing.
            switch (v.getId()) {
                case R.id.itemView:
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("ProductId", entities.get(position).id);
                    intent.putExtra("productName", entities.get(position).productName);
                    context.startActivity(intent);
                    break;
            }
        }
    }

}
