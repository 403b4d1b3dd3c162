/*
 * Screen for reviewing the products of an order. It reads the order and an optional single product
 * from the intent. With a single product, only that item is listed. Otherwise it lists each order
 * item whose evaluation is non-null and not "true". The rating and submit listeners receive this
 * activity. submitReview builds a JSON body and posts it under the strjsons parameter, and a
 * successful reply returns RESULT_OK and closes the screen.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.OrderProductEvaluationAdapter;
import com.taldavio.shoppingguide.model.CouponAddEntity;
import com.taldavio.shoppingguide.model.OrderItemEntity;
import com.taldavio.shoppingguide.model.ProductItemEntity;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.view.NoScrollListView;
import com.taldavio.shoppingguide.view.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价
 *
 */
public class OrderEvalution extends BaseViewActivity{
    OrderItemEntity order;
    private TextView statusView;
    private NoScrollListView productList;
    private TextView orderNumView;

    RatingBar ratingBar;
    private Button submitButton;
    private PercentLinearLayout reviewLayout;
    EditText reviewEdit;

    /**
     * Shared with the adapter and filled once in initViews, before the adapter is created.
     */
    List<ProductItemEntity> products = new ArrayList<>();
    ProductItemEntity singleProduct = null;
    private OrderProductEvaluationAdapter adapter;
    CheckBox anonymousCheckBox;
    private static final int REQUEST_REVIEW = 111;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orderevalution;
    }

    @Override
    protected void initViews() {
        setTitleText("发表评价");
        // The "orderItem" extra is required. Its order_no is read here and its id when building
        // the review, with no null checks.
        order = this.getIntent().getParcelableExtra("orderItem");
        singleProduct = this.getIntent().getParcelableExtra("productItemEntity");
        orderNumView = (TextView)findViewById(R.id.order_num);
        orderNumView.setText(order.order_no);
        productList = (NoScrollListView)findViewById(R.id.product_list);

        if(singleProduct!=null){
            products.add(singleProduct);
        }else {
            for(int i=0;i<order.List.size();i++){
                // Items whose evaluation is null are skipped along with reviewed ones. For
                // example, "false" is listed, while null and "true" are not.
                if(order.List.get(i).evaluation != null && !order.List.get(i).evaluation.equals("true") ){
                    products.add(order.List.get(i));
                }
            }
        }

        adapter = new OrderProductEvaluationAdapter(products,this);
        productList.setAdapter(adapter);

        ratingBar = (RatingBar)findViewById(R.id.room_ratingbar);
        ratingBar.setOnRatingBarChangeListener(new EvaluationRatingListener(this));
        statusView = (TextView)findViewById(R.id.tv_zt);
        reviewLayout = (PercentLinearLayout)findViewById(R.id.line_evalution_et);
        reviewEdit = (EditText)findViewById(R.id.edit_evalution);
        submitButton = (Button) findViewById(R.id.btn_sure);
        anonymousCheckBox = (CheckBox)findViewById(R.id.checkbox);
        submitButton.setOnClickListener(new SubmitEvaluationListener(this));

        // The status text and review box are set only in single-product mode. An already-reviewed
        // product hides the input box.
        if(singleProduct!= null){
            if(singleProduct.evaluation!=null && singleProduct.evaluation.equals("true")){
                statusView.setText("已评价");
                reviewLayout.setVisibility(View.GONE);
            }else{
                statusView.setText("待评价");
                reviewLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void submitReview(String productId, int starLevel, String reviewContent, boolean isanonymous, int reviewType){
        if (NetworkUtil.isNetworkAvailable(this)) {
            // The JSON string travels as the value of the strjsons parameter. Offline, a toast is
            // shown and nothing is sent.
            sendRequestWithParam("AddProductReview" + "&strjsons", "strjsons", buildReviewJson(productId, starLevel, reviewContent, isanonymous, reviewType), REQUEST_REVIEW);
        } else {
            FoodApplication.showToast("网络连接异常，请稍候再试！");
        }
    }

    @Override
    public void onSuccess(String message, int requestCode) {
        super.onSuccess(message, requestCode);
        if (requestCode == REQUEST_REVIEW) {
            // The reply is read through CouponAddEntity only for its issuccess and context fields.
            CouponAddEntity orderEntity = JsonUtil.fromJson(message, CouponAddEntity.class);
            if (orderEntity.issuccess) {
                FoodApplication.showToast("评价成功！");
                // The result intent is empty. RESULT_OK alone tells the caller that a review was
                // posted.
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                FoodApplication.showToast(orderEntity.context);
            }
        }
    }


    private String buildReviewJson(String productId, int starLevel, String content, boolean isAnonymous, int reviewType) {
        int userId = FoodApplication.getInstance().getUserInfo().id;

        JSONObject params = new JSONObject();
        try {
            // orderId and level are sent as strings, and userId and reviewType as numbers. For
            // example, starLevel 4 with isAnonymous true gives "level":"4" and "IsShow":1.
            params.put("orderId", String.valueOf(order.id));
            params.put("ProductId", productId);
            params.put("userId", userId);
            params.put("level", String.valueOf(starLevel));
            params.put("Context", content);
            params.put("reviewType", reviewType);
            if (isAnonymous) {
                params.put("IsShow", 1);
            } else {
                params.put("IsShow", 0);
            }
        } catch (JSONException e) {
            // If a put fails, the error is printed and the keys added so far are still returned
            // and sent.
            e.printStackTrace();
        }
        LogUtil.log("wh","订单评价参数："+ params.toString());
        return  params.toString();
    }
}
