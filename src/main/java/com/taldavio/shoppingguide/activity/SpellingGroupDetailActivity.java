/*
 * Shows one group-buy entry and the action that fits its state. initViews reads activityId, type
 * and an optional groupItemEntity from the Intent, wires the views, and asks for the detail under
 * REQUEST_DETAIL. onSuccess parses the reply into groupDetail, and showDetail fills the product
 * fields, the member list and the status label, with the button text chosen by UStatus. The share
 * button, the line_method view and both popup buttons all report to one clickListener. That
 * listener and the popup methods share groupDetail, groupItem and shareService through
 * package-private members. Returning from payment under REQUEST_PAY reloads the detail and, for
 * type 2, posts GroupBuyingChangedEvent.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.SpellingDetailPersonAdapter;
import com.taldavio.shoppingguide.event.GroupBuyingChangedEvent;
import com.taldavio.shoppingguide.model.GroupDetailItemEntity;
import com.taldavio.shoppingguide.model.GroupDetailListEntity;
import com.taldavio.shoppingguide.model.GroupItemEntity;
import com.taldavio.shoppingguide.util.ImageLoader;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.view.NoScrollListView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 拼团详情：商品、拼团状态和团员列表；按状态付款、分享、查看订单或重新开团
 */
public class SpellingGroupDetailActivity extends BaseViewActivity {

    /**
     * Request code of the detail query. onSuccess acts only on replies carrying it; replies with
     * other codes go only to super.
     */
    private static final int REQUEST_DETAIL = 1;
    /**
     * SpellingGroupDetailClickListener opens SubmitSpellingActivity for payment under this code.
     */
    static final int REQUEST_PAY = 2;

    /**
     * This field and the others without a modifier are package-private, so other classes of this
     * package can read them.
     */
    UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    SocializeListeners.SnsPostListener shareListener = new SpellingGroupShareListener(this);
    /**
     * One listener instance takes clicks from the share button, line_method and both buttons of
     * the share popup.
     */
    View.OnClickListener clickListener = new SpellingGroupDetailClickListener(this);

    /**
     * Null until the first successful detail reply, and replaced on each reload. Anything reading
     * it before that sees null.
     */
    GroupDetailListEntity groupDetail;
    /**
     * 传入拼团商品时，按钮只用于分享
     */
    GroupItemEntity groupItem = null;

    /**
     * Read from the Intent, with a default of 0, and sent as id in the detail query.
     */
    private int activityId;
    /**
     * Read from the Intent, with a default of 0. Only type 2 makes a return from payment post
     * GroupBuyingChangedEvent.
     */
    private int type;

    private SimpleDraweeView productImage;
    private TextView productNameView;
    private TextView priceView;
    private TextView manNumView;
    private TextView statusView;
    private TextView tipView;
    private TextView shareView;
    private PopupWindow sharePopup;
    /**
     * The backing list handed to personAdapter. showDetail clears and refills this same instance;
     * assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<GroupDetailItemEntity> persons = new ArrayList<>();
    private SpellingDetailPersonAdapter personAdapter;

    @Override
    protected int getTitleType() {
        // Same title type as SpellingGroupStepActivity.
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spelling_group_detail;
    }

    @Override
    protected void initViews() {
        setTitleText("拼团详情");
        // Missing extras give 0 for the two ints and null for groupItem.
        activityId = getIntent().getIntExtra("activityId", 0);
        type = getIntent().getIntExtra("type", 0);
        groupItem = getIntent().getParcelableExtra("groupItemEntity");

        productImage = (SimpleDraweeView) findViewById(R.id.group_detail_img);
        productNameView = (TextView) findViewById(R.id.group_detail_name);
        priceView = (TextView) findViewById(R.id.group_detail_price);
        manNumView = (TextView) findViewById(R.id.group_detail_mannum);
        statusView = (TextView) findViewById(R.id.group_detail_status);
        tipView = (TextView) findViewById(R.id.group_detail_tip);
        shareView = (TextView) findViewById(R.id.tv_share);
        shareView.setOnClickListener(clickListener);
        findViewById(R.id.line_method).setOnClickListener(clickListener);
        NoScrollListView personListView = (NoScrollListView) findViewById(R.id.group_detail_person_list);
        personAdapter = new SpellingDetailPersonAdapter(persons, this);
        personListView.setAdapter(personAdapter);
        // Views and the adapter must exist before this call, since the reply's showDetail writes
        // into them.
        loadDetail();
    }

    private void loadDetail() {
        // For example, activityId 12 and user id 5 give GetActivityOrderInfo&id=12&userId=5.
        String url = "GetActivityOrderInfo&id=" + activityId + "&userId="
                + FoodApplication.getInstance().getUserInfo().id;
        LogUtil.log("pppp", "url-->" + url);
        sendRequest(url, null, REQUEST_DETAIL);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // super handles every reply first, whatever its request code.
        super.onSuccess(result, requestCode);
        if (requestCode == REQUEST_DETAIL) {
            LogUtil.log("wh", "拼团详情" + result);
            GroupDetailListEntity detail = JsonUtil.fromJson(result, GroupDetailListEntity.class);
            // A reply that doesn't parse leaves the screen unchanged and shows no message.
            if (detail == null) {
                return;
            }
            // On failure the server text in context is shown, and the previous groupDetail is
            // kept.
            if (detail.issuccess) {
                groupDetail = detail;
                showDetail();
            } else {
                FoodApplication.showToast(detail.context);
            }
        }
    }

    private void showDetail() {
        ImageLoader.loadImage(productImage, groupDetail.thumbnailsUrll);
        productNameView.setText(groupDetail.productName);
        // For example, ActivityPrice 9.9 and Specifications 500g give ￥9.9/500g.
        priceView.setText("￥" + groupDetail.ActivityPrice + "/" + groupDetail.Specifications);
        manNumView.setText(groupDetail.ActivityUserNum + "人团");
        // Clearing and then adding keeps the adapter's list instance. A null List leaves the
        // member list empty and the tip at 0.
        persons.clear();
        if (groupDetail.List != null) {
            persons.addAll(groupDetail.List);
        }
        personAdapter.notifyDataSetChanged();
        // The count is the number of members returned, not ActivityUserNum. A 3-person group with
        // 2 joined reads 已有2人参团 beside 3人团.
        tipView.setText("已有" + persons.size() + "人参团");
        // UStatus picks both the status label and the button text. An unknown value blanks the
        // status and leaves the button text from the layout or from the last call.
        switch (groupDetail.UStatus) {
            case 1:
                statusView.setText("待开团");
                shareView.setText("去付款");
                break;
            case 2:
                statusView.setText("拼团进行中");
                shareView.setText("邀请好友参团");
                break;
            case 3:
                statusView.setText("拼团成功");
                shareView.setText("查看订单");
                break;
            case 4:
                statusView.setText("拼团失败");
                shareView.setText("重新开团");
                break;
            default:
                statusView.setText("");
                break;
        }
        // When a groupItem was passed in, the button text is forced to the invite wording whatever
        // the status.
        if (groupItem != null) {
            shareView.setText("邀请好友参团");
        }
        // The button becomes visible only once a detail has loaded.
        shareView.setVisibility(View.VISIBLE);
    }

    /**
     * The popup is built on the first call and reused afterwards; clickListener receives both of
     * its share buttons.
     */
    void showSharePopup() {
        if (sharePopup == null) {
            View layout = LayoutInflater.from(this).inflate(R.layout.pop_spelling_share, null);
            layout.findViewById(R.id.tv_winxin_friend).setOnClickListener(clickListener);
            layout.findViewById(R.id.tv_winxin_circle).setOnClickListener(clickListener);
            // Full-screen and focusable (the last argument is true), so it takes the touches while
            // shown.
            sharePopup = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, true);
            // With a background, a touch outside the share buttons closes the popup.
            sharePopup.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(R.color.pay_popupwindow_bg)));
            sharePopup.setOutsideTouchable(true);
            sharePopup.setAnimationStyle(R.style.popupAnimation);
        }
        // Anchored at the bottom of group_detail_main with no offset.
        sharePopup.showAtLocation((View) findViewById(R.id.group_detail_main), Gravity.BOTTOM, 0, 0);
    }

    void hideSharePopup() {
        // Does nothing before the popup exists or when it is already hidden.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from payment: the entry may be paid now, so the detail reloads and, when opened
        // from 我的拼团 (type 2), that list reloads too.
        if (requestCode == REQUEST_PAY) {
            loadDetail();
            if (type == 2) {
                EventBus.getDefault().post(new GroupBuyingChangedEvent());
            }
        }
    }
}
