/*
 * Shows the current user's recharge history on the points layout, with the balance taken from the
 * intent's "money" extra. initViews sets the labels and sends one GetRechargeLog request.
 * onSuccess parses the reply into ChargeListEntity, refills the list behind the adapter, and
 * toggles between the list and the empty view. A failed reply shows the server's context message.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.PointRecordAdapter;
import com.taldavio.shoppingguide.model.ChargeListEntity;
import com.taldavio.shoppingguide.model.REChargeEntity;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.view.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MyChargeListActivity extends BaseViewActivity {

    private static final int REQUEST_RECHARGE_LOG = 1;

    private ListView rechargeListView;

    private PointRecordAdapter rechargeAdapter;
    private PercentLinearLayout emptyView;
    private PercentLinearLayout contentView;
    private TextView currentPointText;
    private TextView emptyText;//空白文字
    private TextView balanceLabel;//可用余额标签

    /**
     * Owned here and handed to the adapter; it is cleared and refilled in place so
     * notifyDataSetChanged shows the new rows.
     */
    private List<REChargeEntity> rechargeEntities = new ArrayList<REChargeEntity>();

    @Override
    protected int getTitleType() {
        // 标题栏样式
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mypoint;
    }

    @Override
    protected void initViews() {

        emptyText = (TextView) findViewById(R.id.tv_nopoint);
        balanceLabel = (TextView) findViewById(R.id.tv_name);
        rechargeListView = (ListView) findViewById(R.id.mypoint_listView);
        emptyView = (PercentLinearLayout) findViewById(R.id.view_nopoint);
        contentView = (PercentLinearLayout) findViewById(R.id.view_mypoint);

        currentPointText = (TextView) findViewById(R.id.current_point);
        rechargeAdapter = new PointRecordAdapter(rechargeEntities, this);
        rechargeListView.setAdapter(rechargeAdapter);
        currentPointText.setText(getIntent().getStringExtra("money") + "元");
        setTitleText("充值纪录");
        emptyText.setText("您当前没有充值记录！");
        balanceLabel.setText("当前可用余额：");
        currentPointText.setTextColor(getResources().getColor(R.color.userinfo_coupon));
        // Asks for page 1 with a page size of 1000, so at most 1000 records arrive in one request.
        String params = "GetRechargeLog" + "&userId=" + FoodApplication.getInstance().getUserInfo().id + "&pageSize=1000&pageIndex=1";
        sendRequest(params, null, REQUEST_RECHARGE_LOG);
    }

    @Override

    public void onSuccess(String result, int reqType) {
        super.onSuccess(result, reqType);
        if (reqType == REQUEST_RECHARGE_LOG) {
            ChargeListEntity rechargeListEntity = JsonUtil.fromJson(result, ChargeListEntity.class);
            // A reply that cannot be parsed is ignored, leaving the views as laid out.
            if (rechargeListEntity == null) {
                return;
            }
            if (rechargeListEntity.issuccess) {
                // An empty list shows the empty view and hides the content view, and the rows
                // already held stay hidden.
                if (rechargeListEntity.List.size() > 0) {
                    rechargeEntities.clear();
                    rechargeEntities.addAll(rechargeListEntity.List);
                    rechargeAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                }
            } else {
                FoodApplication.showToast(rechargeListEntity.context);
            }
        }

    }
}
