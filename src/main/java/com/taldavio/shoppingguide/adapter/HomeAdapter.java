/*
 * Feeds the home screen's RecyclerView from a list of HomeGoodsEntity rows, each carrying its own
 * viewType: a banner with four shortcut entries, section titles, promotional list images, product
 * grid cells with add and reduce buttons, and three-image promotion rows. getItemViewType returns
 * the entity's type. onCreateViewHolder inflates the matching layout, and the holder looks up only
 * that type's views. onBindViewHolder fills them and attaches new click listeners. Package-level
 * fields such as entities, context, cartCount and the two listeners are shared with the separate
 * click listener classes, which read and change them.
 */
package com.taldavio.shoppingguide.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.ProductDetailActivity;
import com.taldavio.shoppingguide.activity.SpecifiedCategoryActivity;
import com.taldavio.shoppingguide.activity.WebViewActivity;
import com.taldavio.shoppingguide.event.CountHolder;
import com.taldavio.shoppingguide.model.HomeBannerEntity;
import com.taldavio.shoppingguide.model.HomeGoodsEntity;
import com.taldavio.shoppingguide.util.DensityUtil;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.view.BannerView;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {

    /**
     * Shared by reference with the click listeners. Each click reads the entry at its bound index,
     * so indices here must still match what was last bound.
     */
    ArrayList<HomeGoodsEntity> entities;
    Context context;
    CartListener cartListener;
    FlyAnimationListener flyListener;
    /**
     * Running count of cart changes made from this screen. The add listener raises it and the
     * reduce listener lowers it before reporting to cartListener; it starts at 0 whatever the cart
     * already holds.
     */
    int cartCount = 0;
    /**
     * Banner height in pixels, computed once from the screen width.
     */
    private int bannerHeight = 0;

    public HomeAdapter(ArrayList<HomeGoodsEntity> list, Context context, CartListener cartListener) {
        this.entities = list;
        this.context = context;
        this.cartListener = cartListener;
        // The banner takes 8/20 of the screen width, e.g. a 1080 px wide screen gives (int)(8 ×
        // 1080 / 20) = 432 px.
        this.bannerHeight = (int) (8.0F * (context.getResources().getDisplayMetrics()).widthPixels / 20.0F);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeViewHolder holder = null;
        View view = null;
        // One layout per view type; for the banner, its bannerview is resized to full width and
        // bannerHeight.
        if (viewType == HomeViewType.TYPE_BANNER) {
            view = LayoutInflater.from(context).inflate(R.layout.homefra_function, parent, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
            view.findViewById(R.id.bannerview).setLayoutParams(params);
        } else if (viewType == HomeViewType.TYPE_GRID) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_home_grid_item, parent, false);
        } else if (viewType == HomeViewType.TYPE_LIST) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_home_list_item, parent, false);
        } else if (viewType == HomeViewType.TYPE_TITLE_ONE) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_home_title_one, parent, false);
        } else if (viewType == HomeViewType.TYPE_TITLE_TWO) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_home_title_two, parent, false);
        } else if (viewType == HomeViewType.TYPE_GRID_THREE) {
            LogUtil.log("wh", "商品广告");
            view = LayoutInflater.from(context).inflate(R.layout.view_gridethree, parent, false);
        }

        // A view type outside the six constants inflates nothing, and null is returned.
        if (view != null) {
            holder = new HomeViewHolder(view, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, final int position) {
        // The type comes from the same entity field that getItemViewType returned, so the holder's
        // fields for this case were filled by its constructor.
        int itemType = entities.get(position).viewType;
        // Screen width in pixels, used to size grid and list images.
        int imgW = context.getResources().getDisplayMetrics().widthPixels;

        switch (itemType) {
            case HomeViewType.TYPE_BANNER:
                ArrayList<HomeBannerEntity> list = entities.get(position).bannerList;
                // Cleared first because holders are recycled; when the list is null or empty, the
                // banner stays empty.
                holder.bannerView.removeAllViews();
                if (list != null && list.size() > 0) {
                    holder.bannerView.setBannerList(list);
                    holder.bannerView.initBanner(context, bannerHeight);
                    holder.bannerView.setScrollTime(300);
                    holder.bannerView.setCancleAutoRefresh(false);
                    holder.bannerView.startAutoScroll();
                }
                // Listeners are recreated on every bind; they hold only the adapter, which gives
                // them its context.
                holder.lineGroup.setOnClickListener(new GroupBuyingClickListener(this));
                holder.lineDiscount.setOnClickListener(new DiscountClickListener(this));
                holder.lineShake.setOnClickListener(new ShakeClickListener(this));
                holder.lineNewpro.setOnClickListener(new NewProductClickListener(this));
                break;
            case HomeViewType.TYPE_GRID:
                HomeGoodsEntity entity = entities.get(position);
                // An empty URL shows the bundled default background instead of starting a load.
                if (entity.subClassEntity.imgUrl.equals("")) {
                    holder.productImage.setImageResource(R.mipmap.category_item_default_bg);
                } else {
                    ImageLoader.loadImage(holder.productImage, entities.get(position).subClassEntity.imgUrl);
                }

                holder.productName.setText(entity.subClassEntity.productName); //"商品名称"
                // Base sizes are multiplied by DensityUtil.getTextScale, e.g. a scale of 1.25
                // turns 16 into 20.
                holder.productName.setTextSize((float) (16.0 * DensityUtil.getTextScale(context)));
                holder.productPrice.setText(context.getString(R.string.text_price, entity.subClassEntity.salePrice)); //"商品售价"
                holder.productPrice.setTextSize((float) (16.0 * DensityUtil.getTextScale(context)));

                holder.oldPrice.setText("原价：" + entity.subClassEntity.marketPrice); //"商品原价
                // Sets the paint's flags to strike-through so the original price appears crossed
                // out.
                holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.soldNum.setText("已售：" + entity.subClassEntity.SoldStock); //"已售数量"
                holder.quantityText.setText(entity.subClassEntity.num + "");
                // A product not yet in the cart shows only the add button with its normal icon.
                // Once num is above 0, the reduce button and the count appear and the add icon
                // changes.
                if (entity.subClassEntity.num == 0) {  //当前购物车商品数量
                    holder.reduceButton.setVisibility(View.GONE);
                    holder.quantityText.setVisibility(View.GONE);
                    holder.addButton.setImageResource(R.mipmap.img_add_normal);
                } else {
                    holder.reduceButton.setVisibility(View.VISIBLE);
                    holder.quantityText.setVisibility(View.VISIBLE);
                    holder.addButton.setImageResource(R.mipmap.product_add);
                }

                holder.productImage.setAdjustViewBounds(true);
                // Two cells per row with 20 px margins: on a 1080 px screen the image is (1080 −
                // 40) / 2 = 520 px wide, and aspect ratio 1 makes it square.
                holder.productImage.setMaxWidth((imgW - 20 * 2) / 2);
                holder.productImage.setMinimumWidth((imgW - 20 * 2) / 2);
                holder.productImage.setAspectRatio(1.0f);

                // New listeners are bound to this position on each bind, replacing those of the
                // holder's previous row; the add listener also takes the holder so it can read the
                // image location for the fly animation.
                holder.productImage.setOnClickListener(new HomeItemClickListener(position));
                holder.addButton.setOnClickListener(new AddToCartClickListener2(this, position, holder));
                holder.reduceButton.setOnClickListener(new ReduceClickListener(this, position));
                break;
            case HomeViewType.TYPE_LIST:
                HomeGoodsEntity listEntity = entities.get(position);
                ImageLoader.loadImage(holder.listImage, listEntity.preferentialClassEntity.ImgUrl);
                holder.listImage.setAdjustViewBounds(true);
                // List images span the screen minus 10 px per side, e.g. 1060 px on a 1080 px
                // screen, and ratio 2 makes them 530 px high.
                holder.listImage.setMaxWidth(imgW - 10 * 2);
                holder.listImage.setMinimumWidth(imgW - 10 * 2);
                holder.listImage.setAspectRatio(2.0f);
                holder.listImage.setOnClickListener(new HomeItemClickListener(position));
                break;
            case HomeViewType.TYPE_TITLE_TWO:
                // The show-all tap goes through HomeItemClickListener, which posts an event rather
                // than opening a screen.
                holder.showAllLayout.setOnClickListener(new HomeItemClickListener(position));
                holder.titleTwoText.setTextSize((float) (16.0 * DensityUtil.getTextScale(context)));
                break;
            case HomeViewType.TYPE_TITLE_ONE:
                holder.titleOneText.setTextSize((float) (18.0 * DensityUtil.getTextScale(context)));
                // The promotional image is hidden when the row has no banner entity or no image
                // URL, and shown again otherwise, since the holder may have hidden it for an
                // earlier row.
                if(entities.get(position).mHomeBannerEntity==null||entities.get(position).mHomeBannerEntity.ImgUrl==null ){
                    LogUtil.log("wh", "数据为空");
                        holder.proImage.setVisibility(View.GONE);
                }else{
                    ImageLoader.loadImage(holder.proImage,entities.get(position).mHomeBannerEntity.ImgUrl);
                    holder.proImage.setVisibility(View.VISIBLE);
                }

                break;
            case HomeViewType.TYPE_GRID_THREE:
                LogUtil.log("wh", "list.get(position).proItemList" + entities.get(position).proItemList.size());
                // Cleared before adding children because a recycled holder still contains the
                // previous row's images.
                holder.lineImages.removeAllViews();
                for (int i = 0; i < entities.get(position).proItemList.size(); i++) {
                    // Inflated without a parent, so the layout parameters on the item's root are
                    // not applied when it is added.
                    View view = LayoutInflater.from(context).inflate(R.layout.adapter_home_grid_three_item, null);
                    SimpleDraweeView imgView = (SimpleDraweeView) view.findViewById(R.id.adapter_grid_item_image);
                    ImageLoader.loadImage(imgView, entities.get(position).proItemList.get(i).ImgUrl);
                    // Each image gets its row position and its index in proItemList, which
                    // ProductItemClickListener uses to find the entry.
                    imgView.setOnClickListener(new ProductItemClickListener(this, position, i));
                    holder.lineImages.addView(view);
                }
                // Padding is in raw pixels: 20 on the left and on the top.
                holder.lineImages.setPadding(20, 20, 0, 0);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public int getItemViewType(int position) {
        LogUtil.log("wh", "list.get(position).viewType" + entities.get(position).viewType);
        // The entity's viewType must be one of the HomeViewType constants; any other value leads
        // to a null holder.
        return entities.get(position).viewType;
    }


    /**
     * One holder class serves every row type. The constructor fills only the fields of its own
     * type, so the others stay null, and onBindViewHolder uses only those of the matching case.
     */
    public static class HomeViewHolder extends RecyclerView.ViewHolder {
        //--type_banner
        private BannerView bannerView;
        //拼团
        private PercentLinearLayout lineGroup;
        //摇大福
        private PercentLinearLayout lineShake;
        //每日特价
        private PercentLinearLayout lineDiscount;
        //新品上市
        private PercentLinearLayout lineNewpro;
        //--type_grid
        SimpleDraweeView productImage; //商品图片
        private TextView oldPrice; //原价
        private TextView soldNum; //已售数量
        private TextView productName; //商品名称
        private TextView productPrice; //商品价格
        private TextView quantityText; //输入的数量
        private ImageView addButton, reduceButton;
        private PercentLinearLayout gridItemLayout;
        //--type_list
        private SimpleDraweeView listImage;
        //--type_title_one
        private TextView titleOneText;
        private SimpleDraweeView cartImage,proImage;
        //--type_title_two
        private View showAllLayout;
        private TextView titleTwoText;

        //type_grid_three
        private LinearLayout lineImages;


        /**
         * type must be the view type the item was inflated for, since the ids are looked up in
         * that layout.
         */
        public HomeViewHolder(View item, int type) {
            super(item);
            switch (type) {
                case HomeViewType.TYPE_BANNER:
                    bannerView = (BannerView) item.findViewById(R.id.bannerview);
                    lineGroup = (PercentLinearLayout) item.findViewById(R.id.line_group);
                    lineShake = (PercentLinearLayout) item.findViewById(R.id.line_shake);
                    lineDiscount = (PercentLinearLayout) item.findViewById(R.id.line_discount);
                    lineNewpro = (PercentLinearLayout) item.findViewById(R.id.line_newpro);
                    break;
                case HomeViewType.TYPE_GRID:
                    oldPrice = (TextView) item.findViewById(R.id.old_price);
                    soldNum = (TextView) item.findViewById(R.id.sold_num);
                    productImage = (SimpleDraweeView) item.findViewById(R.id.adapter_home_grid_item_image);
                    productName = (TextView) item.findViewById(R.id.adapter_home_grid_item_name);
                    productPrice = (TextView) item.findViewById(R.id.adapter_home_grid_item_price);
                    quantityText = (TextView) item.findViewById(R.id.tv_num);
                    addButton = (ImageView) item.findViewById(R.id.img_add);
                    reduceButton = (ImageView) item.findViewById(R.id.img_reduce);
                    gridItemLayout = (PercentLinearLayout) item.findViewById(R.id.grid_item_layout);
                    break;
                case HomeViewType.TYPE_LIST:
                    listImage = (SimpleDraweeView) item.findViewById(R.id.adapter_home_list_item_image);
                    break;
                case HomeViewType.TYPE_TITLE_ONE:
                    proImage = (SimpleDraweeView) item.findViewById(R.id.pro_image);
                    titleOneText = (TextView) item.findViewById(R.id.title_one_text);
                    break;
                case HomeViewType.TYPE_TITLE_TWO:
                    showAllLayout = item.findViewById(R.id.show_all_layout);
                    titleTwoText = (TextView) item.findViewById(R.id.title_two_text);
                    break;
                case HomeViewType.TYPE_GRID_THREE:
                    lineImages = (LinearLayout) item.findViewById(R.id.line_img);
                    break;

            }

        }
    }

    /**
     * These values must match HomeGoodsEntity.viewType in the data; the same number drives
     * inflation, view lookup and binding.
     */
    private final class HomeViewType {
        public static final int TYPE_BANNER = 1;
        public static final int TYPE_LIST = 2;
        public static final int TYPE_TITLE_ONE = 3;
        public static final int TYPE_GRID = 4;
        public static final int TYPE_TITLE_TWO = 5;
        public static final int TYPE_GRID_THREE = 6;
    }

    /**
     * AddToCartClickListener2 and ReduceClickListener invoke these callbacks. In this adapter's
     * code, entity quantities are only read, never written.
     */
    public interface CartListener {
        //购物车数量有变化时回调此方法
        void onCartCountChanged(int count);

        /**
         * num is the new quantity; type is 0 from the add button and 1 from the reduce button.
         */
        void updateCartItem(int productId, int num, int type, int position);

        /**
         * Called by the reduce button when the quantity would drop from 1 to 0.
         */
        void removeFromCart(int productId, int position);

        /**
         * Used for the first add of a product. The price is the total for the quantity, and ids
         * and quantity are passed as strings.
         */
        void addToCartDetailed(String productId, String openId, String userId, String mobile, String address, String price, String num, int position);

        /**
         * Called by the reduce button with the lowered cartCount when the item stays in the cart.
         */
        void onCartBadgeChanged(int count);
    }

    public interface FlyAnimationListener {
        /**
         * startLocation holds the product image's x and y in window coordinates.
         */
        void startFlyAnimation(Drawable drawable, int[] startLocation);
    }

    /**
     * Optional; while none is set, the add button skips the animation.
     */
    public void setFlyAnimationListener(FlyAnimationListener flyListener) {
        this.flyListener = flyListener;
    }

    /**
     * One class is attached to three different views, so onClick dispatches on the clicked view's
     * id; position is the row it was bound to.
     */
    class HomeItemClickListener implements View.OnClickListener {

        int position;

        public HomeItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {

            Intent intent;
            switch (view.getId()) {
                case R.id.adapter_home_list_item_image: //专题跳转
                    // ObjectType 1 opens product detail, 2 opens the category screen and 3 opens a
                    // web view of Url; other values do nothing.
                    switch (entities.get(position).preferentialClassEntity.ObjectType) {
                        case 1:  //商品详情
                            intent = new Intent(context, ProductDetailActivity.class);
                            intent.putExtra("ProductId", entities.get(position).preferentialClassEntity.ObjectId);
                            intent.putExtra("productName", entities.get(position).preferentialClassEntity.Name);
                            context.startActivity(intent);
                            break;
                        case 2: //分类
                            intent = new Intent(context, SpecifiedCategoryActivity.class);
                            intent.putExtra("title", entities.get(position).preferentialClassEntity.Name);
                            intent.putExtra("id", entities.get(position).preferentialClassEntity.ObjectId);
                            context.startActivity(intent);
                            break;
                        case 3: //跳转内页
                            intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("title", entities.get(position).preferentialClassEntity.Name);
                            LogUtil.log("wh", "跳转Url:" + entities.get(position).preferentialClassEntity.Url);
                            intent.putExtra("url", entities.get(position).preferentialClassEntity.Url);
                            context.startActivity(intent);
                            break;
                    }
                    break;
                case R.id.show_all_layout:
                    // Posts CountHolder(1) on the default EventBus for subscribers to handle; no
                    // screen is started here.
                    EventBus.getDefault().post(new CountHolder(1));
                    break;
                case R.id.adapter_home_grid_item_image: //单个商品详情界面
                    // The grid cell image opens product detail with the product's id and name.
                    Intent detailIntent = new Intent(context, ProductDetailActivity.class);
                    detailIntent.putExtra("ProductId", entities.get(position).subClassEntity.id);
                    detailIntent.putExtra("productName", entities.get(position).subClassEntity.productName);
                    context.startActivity(detailIntent);
                    break;
            }
        }
    }
}
