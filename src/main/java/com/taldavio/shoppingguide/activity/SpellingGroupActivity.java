/*
 * Shows one group-buy offer chosen by the intent's "id": a banner image, name, description, market
 * price, sold count, activity price, single-buy price and group size. initViews binds the views,
 * sizes the banner to half the screen width, attaches one shared click listener to the price views
 * and layouts, and then calls loadGroupDetail. The single DETAIL_REQUEST response is parsed into
 * groupItem and written into the views. onRetry keeps the retry dialog so that onSuccess can
 * dismiss it.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.model.GroupItemEntity;
import com.taldavio.shoppingguide.model.HomeBannerEntity;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.view.BannerView;
import com.taldavio.shoppingguide.view.PercentLinearLayout;
import com.taldavio.shoppingguide.view.PercentRelativeLayout;

import java.util.ArrayList;

public class SpellingGroupActivity extends BaseViewActivity implements DialogCallback2 {
    private static final int DETAIL_REQUEST=1;
    private BannerView bannerView;
    private TextView productNameView;
    private TextView introduceView;
    private TextView groupNumView;
    private TextView marketPriceView;
    private TextView soldNumView;
    private TextView activityPriceView;
    private TextView singleBuyPriceView;
    private PercentLinearLayout singleBuyLayout;
    private PercentLinearLayout methodLayout;
    private Dialog loadingDialog;
    private ArrayList<HomeBannerEntity>bannerList=new ArrayList<>();
    /**
     * Starts as WRAP_CONTENT and is replaced by a pixel height in initViews. That height is also
     * passed to initBanner.
     */
    private int bannerHeight=ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Stays null until the first detail response is parsed.
     */
    GroupItemEntity groupItem=null;
    private PercentLinearLayout groupNumLayout;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spelling_detail;
    }

    @Override
    protected void initViews() {
        setTitleText("拼团");
        setTitleListener(this);
        methodLayout= (PercentLinearLayout) findViewById(R.id.line_method);
        methodLayout.setOnClickListener(clickListener);
        singleBuyLayout= (PercentLinearLayout) findViewById(R.id.line_singlebuy);
        singleBuyLayout.setOnClickListener(clickListener);
        bannerView= (BannerView) findViewById(R.id.product_img);
        productNameView= (TextView) findViewById(R.id.product_name);
        introduceView= (TextView) findViewById(R.id.product_introduce);
        marketPriceView= (TextView) findViewById(R.id.tv_market_price);
        soldNumView= (TextView) findViewById(R.id.tv_sale_num);
        activityPriceView= (TextView) findViewById(R.id.spelling_sale_price);
        groupNumView= (TextView) findViewById(R.id.tv_mannum);
        singleBuyPriceView= (TextView) findViewById(R.id.singglebuy_sale_price);
        activityPriceView.setOnClickListener(clickListener);
        singleBuyPriceView.setOnClickListener(clickListener);
        groupNumLayout= (PercentLinearLayout) findViewById(R.id.line_spellinggroup_num);
        groupNumLayout.setOnClickListener(clickListener);
        DisplayMetrics dm=getResources().getDisplayMetrics();
        // Half the screen width: 1080 px wide gives a 540 px banner.
        bannerHeight= (int) (dm.widthPixels *8/16f);
        PercentRelativeLayout.LayoutParams params=new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,bannerHeight);
        bannerView.setLayoutParams(params);
        loadGroupDetail();
    }

    private void loadGroupDetail() {
        // Offline, only the search bar is shown and no request is sent.
        if(NetworkUtil.isNetworkAvailable(this)){
            hideSearchBar();
            StringBuilder builder=new StringBuilder();
            // An intent without "id" requests id 0.
            builder.append("GetProduct_Activityinfo").append("&id=").append(getIntent().getIntExtra("id",0));
            LogUtil.log("pppp","1"+"url-->"+builder.toString());
            sendRequest(builder.toString(),null, DETAIL_REQUEST);
        }else{
            showSearchBar();
        }
    }
    @Override
    public void onRetry(Dialog dialog) {
        loadingDialog=dialog;
        loadGroupDetail();
    }
    @Override
    public void onSuccess(String response, int requestCode) {
        super.onSuccess(response, requestCode);
        // The retry dialog is dismissed on any successful response, whatever its request code.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
        if(requestCode==DETAIL_REQUEST){
            LogUtil.log("wh", "拼团详情：" + response);
            // Cleared first so a repeated load does not pile up images; the banner always holds
            // just the one thumbnail.
            bannerList.clear();
            groupItem= JsonUtil.fromJson(response,GroupItemEntity.class);
            if(groupItem.issuccess){
                HomeBannerEntity bannerEntity =new HomeBannerEntity();
                bannerEntity.ImgUrl=groupItem.thumbnailsUrll;
                bannerEntity.Id=0;
                bannerList.add(bannerEntity);
                bannerView.setBannerList(bannerList);
                bannerView.initBanner(this,bannerHeight);
                bannerView.setScrollTime(300);
                bannerView.setCancleAutoRefresh(false);
                bannerView.startAutoScroll();
                productNameView.setText(groupItem.ProductName);

                // shortDesc must be non-null here. An empty description hides the view.
                if(groupItem.shortDesc.length()>0){
                    introduceView.setText(groupItem.shortDesc);
                    introduceView.setVisibility(View.VISIBLE);
                }else{
                    introduceView.setVisibility(View.GONE);
                }
                marketPriceView.setText("市场价："+groupItem.salePrice+"元");
                soldNumView.setText("已售："+groupItem.SoldStock+groupItem.Specifications);
                // The activity price is written only when it is positive; otherwise the view keeps
                // its layout text.
                if(groupItem.ActivityPrice>0){
                    activityPriceView.setText(groupItem.ActivityPrice+"元/"+groupItem.Specifications);
                }
                singleBuyPriceView.setText(groupItem.salePrice+"元/"+groupItem.Specifications);
                groupNumView.setText(groupItem.ActivityUserNum+"人团");

            }else{
                // On failure the server's context text is shown as a toast.
                FoodApplication.showToast(groupItem.context);
            }
        }
    }


    /**
     * A field initializer runs during construction, before initViews, so this listener already
     * exists when it is attached to the views.
     */
    View.OnClickListener clickListener=new SpellingGroupClickListener(this);

}
