/*
 * Shows the user's current points and their history. The balance comes as the string extra "point"
 * from the launching intent, and it decides whether the empty layout or the content layout is
 * shown. The history is fetched once from GetPoint, asking for up to 1000 entries on page 1. A
 * successful reply replaces the list shared with the adapter.
 */
package com.taldavio.shoppingguide.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.PointAdapter;
import com.taldavio.shoppingguide.model.PointEntity;
import com.taldavio.shoppingguide.model.PointListEntity;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.view.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * description 类描述 我的积分列表页
 */
public class MyPointActivity extends BaseViewActivity{
    private TextView currentPointView;
    private PointAdapter adapter;
    /**
     * Shared with the adapter, so it is changed in place and never reassigned.
     */
    private List<PointEntity> points = new ArrayList<>();
    private static final int REQUEST_POINTS = 1;
    private ListView listView;
    private PercentLinearLayout emptyLayout;
    private PercentLinearLayout contentLayout;
    private View emptyDivider;
    private TextView emptyHintView;
    private TextView nameView;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mypoint;
    }

    @Override
    protected void initViews() {
        emptyDivider = findViewById(R.id.view1);
        emptyHintView = (TextView)findViewById(R.id.tv_nopoint);
        nameView = (TextView)findViewById(R.id.tv_name);
        listView = (ListView)findViewById(R.id.mypoint_listView);
        emptyLayout = (PercentLinearLayout)findViewById(R.id.view_nopoint);
        contentLayout = (PercentLinearLayout)findViewById(R.id.view_mypoint);
        currentPointView = (TextView)findViewById(R.id.current_point);
        adapter = new PointAdapter(points, this);
        listView.setAdapter(adapter);
        setTitleText("我的积分纪录");

        emptyHintView.setText("您还没有积分！");
        nameView.setText("当前积分：");
        // The "point" extra must be a decimal integer string. Integer.parseInt below throws on
        // null or any other text, which ends initViews.
        currentPointView.setText(getIntent().getStringExtra("point")+"分");

        // A positive balance shows the content layout, and zero or a negative value shows the
        // empty hint and divider. For example, "15" shows content and "0" shows the hint.
        if(Integer.parseInt(getIntent().getStringExtra("point"))>0){
            emptyLayout.setVisibility(View.GONE);
            emptyDivider.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
            emptyDivider.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }

        currentPointView.setTextColor(getResources().getColor(R.color.order_detial_left));
        // The user id comes from the application's user info, and one request with pageSize 1000
        // covers the whole history.
        String url = "GetPoint" + "&userId=" +
                FoodApplication.getInstance().getUserInfo().id + "&pageSize=1000&pageIndex=1";
        sendRequest(url,null,REQUEST_POINTS);
    }


    @Override
    public void onSuccess(String message, int requestCode) {
        super.onSuccess(message, requestCode);
        if(requestCode == REQUEST_POINTS){
            LogUtil.log("wh","积分列表"+ message);
            PointListEntity pointListEntity =  JsonUtil.fromJson(message, PointListEntity.class);
            // A reply that parses to null leaves the screen unchanged with no message.
            if(pointListEntity == null){
                return;
            }
            if(pointListEntity.issuccess){
                // The old entries are replaced only when the new list is non-empty. A successful
                // but empty reply keeps whatever is already shown.
                if(pointListEntity.List.size()>0){
                    points.clear();
                    points.addAll(pointListEntity.List);
                    adapter.notifyDataSetChanged();
                }
            }else{
                // On failure, the server's message from the context field is shown as is.
                FoodApplication.showToast(pointListEntity.context);
            }
        }
    }
}
