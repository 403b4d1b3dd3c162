/*
 * Search page. On start it loads the user's search history, but only for a nonzero user id, and
 * the hot searches for the store's mid, each shown in its own grid. Text typed in the title bar
 * fires a product search, whose results replace the history/hot block while any exist. Submitting
 * opens the search detail page with the typed text, or with the hot keyword when the text is
 * empty. Every reply arrives in onSuccess, dispatched on its request code. The loading dialog
 * shown at start is dismissed on any success or server-error reply.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.SearchHistoryAdapter;
import com.taldavio.shoppingguide.adapter.SearchResultAdapter;
import com.taldavio.shoppingguide.model.ProductSubClassEntity;
import com.taldavio.shoppingguide.model.SearchHistoryEntity;
import com.taldavio.shoppingguide.model.SearchHistoryItemEntity;
import com.taldavio.shoppingguide.model.SearchItemEntity;
import com.taldavio.shoppingguide.model.SearchSEntity;
import com.taldavio.shoppingguide.util.DialogUtils;
import com.taldavio.shoppingguide.util.JsonUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.view.BaseTitleView;
import com.taldavio.shoppingguide.view.NoScrollGridView;
import com.taldavio.shoppingguide.view.NoScrollListView;
import com.taldavio.shoppingguide.view.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索页
 */
public class ProductSearchActivity extends BaseViewActivity implements BaseTitleView.TitleCallback {

    /**
     * 请求搜索历史记录ID
     */
    private static final int REQUEST_HISTORY = 1;
    /**
     * 请求删除历史记录ID
     */
    static final int REQUEST_DELETE_HISTORY = 2;
    /**
     * 请求搜索热搜数据的ID
     */
    private static final int REQUEST_HOT_SEARCH = 4;
    /**
     * 请求搜索
     */
    private static final int REQUEST_SEARCH = 5;
    @Override
    protected int getTitleType() {
        return 7;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_search;
    }

    private NoScrollGridView historyGrid;
    private NoScrollGridView hotGrid;

    private TextView historyTitle;
    private TextView hotTitle;
    private TextView clearHistoryButton;

    private SearchHistoryAdapter historyAdapter;
    private SearchHistoryAdapter hotAdapter;

    private NoScrollListView searchResultList;
    private SearchResultAdapter searchResultAdapter;

    private PercentLinearLayout historyLayout;

    /**
     * Filled from two server lists: entity.list items as received, then list1 entries wrapped as
     * items.
     */
    private List<SearchHistoryItemEntity> hotItems = new ArrayList<SearchHistoryItemEntity>();

    private List<SearchHistoryItemEntity> historyItems = new ArrayList<SearchHistoryItemEntity>();

    /**
     * 加载对话框
     */
    Dialog loadingDialog = null;

    /**
     * 搜索结果列表项
     */
    private List<ProductSubClassEntity> searchResults = new ArrayList<ProductSubClassEntity>();

    /**
     * 热搜关键字
     */
    private String hotKeyword;

    @Override
    protected void initViews() {
        // This activity receives both the onSearch and onSearchTextChanged title callbacks.
        this.setSearchListener(this);

        this.setEditable(true);


        historyGrid = (NoScrollGridView) findViewById(R.id.record_history);
        hotGrid = (NoScrollGridView) findViewById(R.id.hot_recommend);

        historyTitle = (TextView) findViewById(R.id.tv_history);

        clearHistoryButton = (TextView) findViewById(R.id.tv_clear_history);
        hotTitle = (TextView) findViewById(R.id.tv_hot);
        historyLayout = (PercentLinearLayout) findViewById(R.id.line_recorde);
        searchResultList = (NoScrollListView) findViewById(R.id.list_search);


        searchResultAdapter = new SearchResultAdapter(searchResults, this);
        searchResultList.setAdapter(searchResultAdapter);

        clearHistoryButton.setOnClickListener(new ProductSearchClearClickListener(ProductSearchActivity.this));


        loadingDialog = DialogUtils.createDialog(ProductSearchActivity.this, "提示", "正在加载中，请稍后...");


        // Hot searches and history use the same adapter class over separate lists.
        hotAdapter = new SearchHistoryAdapter(hotItems, this);
        historyAdapter = new SearchHistoryAdapter(historyItems, this);

        hotGrid.setAdapter(hotAdapter);
        historyGrid.setAdapter(historyAdapter);


        // One listener serves both grids.
        hotGrid.setOnItemClickListener(itemClickListener);
        historyGrid.setOnItemClickListener(itemClickListener);

        // Dismissed by the first success or server-error reply, so it can close before the second
        // initial request answers.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // A user id of 0 is treated as not logged in: no history request is sent and the history
        // section stays hidden.
        if (FoodApplication.getInstance().getUserInfo().id != 0) {
            sendRequest("GetSearch&userid=" + FoodApplication.getInstance().getUserInfo().id, null, REQUEST_HISTORY);

        } else {
            historyTitle.setVisibility(View.GONE);
            historyGrid.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.GONE);
        }

        sendRequest("GetHotS&mid=" + FoodApplication.getInstance().getUserInfo().mid, null, REQUEST_HOT_SEARCH);

    }


    /**
     * 热门搜索和历史记录的点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new ProductSearchItemClickListener(ProductSearchActivity.this);


    @Override
    public void onSearch(String content) {

        // Empty text is only rejected when there is also no hot keyword to fall back on.
        if (content.equals("") && (hotKeyword == null || hotKeyword.equals(""))) {
            FoodApplication.showToast("请输入搜索关键字");
        } else {

            // For example, content "" with hotKeyword "milk" searches for "milk". The page then
            // finishes, so back navigation skips it.
            if (content.length() <= 0) {
                content = hotKeyword;
            }
            Intent intent = new Intent(this, ProductSearchDetailActivity.class);
            intent.putExtra("searchName", content);
            startActivity(intent);
            this.finish();
        }
    }

    @Override
    public void onSearchTextChanged(String content) {

        // Results arrive under REQUEST_SEARCH. The content is URL-encoded before going into the query.
        sendRequest("GetProduct&ProductName=" + Uri.encode(content) + "&pageIndex=1&pagesize=1000&upselling=1&mid=" + FoodApplication.getInstance().getUserInfo().mid + "&userId=" + FoodApplication.getInstance().getUserInfo().id, null, REQUEST_SEARCH);
    }

    @Override
    protected void onDestroy() {
        this.resetTitleView();
        LogUtil.log("wh", "搜索页关闭");
        super.onDestroy();
    }

    @Override
    public void onServerError(String result, int requestCode) {
        super.onServerError(result, requestCode);
        if (loadingDialog != null) {

            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        // Dismissed for every request code, including search replies sent after the dialog is
        // already gone.
        if (loadingDialog != null) {

            loadingDialog.dismiss();
        }
        if (requestCode == REQUEST_SEARCH) {

            SearchItemEntity entity = JsonUtil.fromJson(result, SearchItemEntity.class);

            // Results are cleared before the success check, so a failed search empties the old
            // results.
            searchResults.clear();
            if (entity != null && entity.issuccess) {

                // Each category in ClassList holds its own product List. These are flattened into
                // one list, for example categories with 3 and 0 items give 3 results.
                for (int a = 0; a < entity.ClassList.size(); a++) {

                    if (entity.ClassList.get(a).List.size() > 0) {

                        searchResults.addAll(entity.ClassList.get(a).List);
                    }

                }

                LogUtil.log("wh", "搜索列表长度" + searchResults.size());
                historyLayout.setVisibility(View.GONE);
                searchResultList.setVisibility(View.VISIBLE);

                // With no results the history/hot block comes back and the result list is hidden.
                if (searchResults.size() <= 0) {
                    historyLayout.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.GONE);
                }

            } else {
                historyLayout.setVisibility(View.VISIBLE);
                searchResultList.setVisibility(View.GONE);

            }

            searchResultAdapter.notifyDataSetChanged();
        }

        if (requestCode == REQUEST_HOT_SEARCH) {
            LogUtil.log("wh", "热门搜索记录" + result);
            SearchSEntity entity = JsonUtil.fromJson(result, SearchSEntity.class);
            // Unparseable hot-search JSON leaves the grid and the hot keyword unchanged.
            if (entity == null) {
                return;
            }

            if (entity.issuccess) {

                this.setTitleText(entity.searchMessger);
                hotKeyword = entity.searchMessger;
                hotItems.clear();
                if (entity.list.size() > 0) {
                    hotItems.addAll(entity.list);
                }


                if (entity.list1.size() > 0) {

                    for (int a = 0; a < entity.list1.size(); a++) {
                        SearchHistoryItemEntity item = new SearchHistoryItemEntity();
                        // list1 entries only carry hotContext, so each becomes a history-style
                        // item with that text and userid 0.
                        item.context = entity.list1.get(a).hotContext;
                        item.userid = 0;
                        hotItems.add(item);
                    }
                }

                // The hot section is shown only when the two lists together produced at least one
                // item.
                if (hotItems.size() > 0) {

                    hotTitle.setVisibility(View.VISIBLE);
                    hotGrid.setVisibility(View.VISIBLE);
                } else {

                    hotTitle.setVisibility(View.GONE);
                    hotGrid.setVisibility(View.GONE);
                }
                hotAdapter.notifyDataSetChanged();
            } else {
                FoodApplication.showToast(entity.context);
            }

        }
        if (requestCode == REQUEST_HISTORY) {
            // Cleared before parsing, so even an unparseable reply empties the history grid
            // through the following notify.
            historyItems.clear();
            LogUtil.log("wh", "历史记录" + result);

            SearchHistoryEntity entity = JsonUtil.fromJson(result, SearchHistoryEntity.class);
            if (entity == null) {
                historyAdapter.notifyDataSetChanged();
                return;
            }
            if (entity.issuccess) {
                if (entity.list.size() > 0) {
                    historyItems.addAll(entity.list);

                    historyTitle.setVisibility(View.VISIBLE);
                    historyGrid.setVisibility(View.VISIBLE);
                    clearHistoryButton.setVisibility(View.VISIBLE);
                } else {
                    historyTitle.setVisibility(View.GONE);
                    historyGrid.setVisibility(View.GONE);
                    clearHistoryButton.setVisibility(View.GONE);
                }


                historyAdapter.notifyDataSetChanged();
            } else {
                FoodApplication.showToast(entity.context);

            }
        }
        if (requestCode == REQUEST_DELETE_HISTORY) {
            JSONObject object = null;
            LogUtil.log("wh", "删除历史记录" + result);

            try {
                object = new JSONObject(result);
                // A successful delete only hides the history section; historyItems keeps its
                // entries until the next history reply.
                if (object.optBoolean("issuccess") == true) {
                    historyTitle.setVisibility(View.GONE);
                    historyGrid.setVisibility(View.GONE);
                    clearHistoryButton.setVisibility(View.GONE);

                } else {
                    FoodApplication.showToast(object.optString("context"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
