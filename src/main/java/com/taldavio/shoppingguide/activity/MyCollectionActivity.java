/*
 * Shows the signed-in user's saved products in a swipe list. The whole list comes from one server
 * request that asks for up to 10000 items. initViews wires the adapter to a shared list, registers
 * on the default EventBus and starts the first load. onSuccess refills that list in place, and a
 * CollectionChangedEvent or an onRetry callback reloads it. The adapter's swipe callback sends an
 * add-to-folder request through onItemChanged.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.taldavio.shoppingguide.AppConfig;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.CollectionAdapter;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.event.CollectionChangedEvent;
import com.taldavio.shoppingguide.model.CollectionEntity;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.util.ResponseParser;
import com.taldavio.shoppingguide.view.CustomSwipeListView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

/**
 * 我的收藏
 *
 */
public class MyCollectionActivity extends BaseViewActivity implements
        AdapterView.OnItemClickListener, CollectionAdapter.CollectionSwipeListener, DialogCallback2 {

    /**
     * Request codes tell replies apart in onSuccess. Only REQUEST_COLLECTION has its own branch
     * there, so a REQUEST_ADD reply gets just the base class handling.
     */
    private static final int REQUEST_COLLECTION = 1;
    private static final int REQUEST_ADD = 2;

    private CustomSwipeListView listView;
    private ArrayList<CollectionEntity> collections;
    private CollectionAdapter adapter;

    /**
     * Holds the dialog passed to onRetry. loadCollection dismisses it once a network is available.
     * If the device is still offline, the dialog stays open.
     */
    private Dialog dialog = null;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initViews() {
        setTitleText("我的收藏");
        setTitleListener(this);
        listView = (CustomSwipeListView) findViewById(R.id.list);

        // The adapter reads this same list object, so it must be cleared and refilled in place and
        // never reassigned, or the adapter keeps showing the old items.
        collections = new ArrayList<>();
        adapter = new CollectionAdapter(this, collections);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        EventBus eventBus = EventBus.getDefault();
        // greenrobot EventBus throws if a subscriber registers twice. The isRegistered check lets
        // initViews run again without failing.
        if(!eventBus.isRegistered(this))
            eventBus.register(this);

        loadCollection();
    }

    /**
     * With a network, this dismisses any dialog handed over through onRetry and requests the
     * list. The search bar is shown only when no network is available.
     */
    private void loadCollection() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (dialog != null) {
                dialog.dismiss();
            }

            hideSearchBar();

            // FavoritesId=0 with pageIndex=1 and pageSize=10000 fetches everything on one page.
            // The user id is read from the application's user info, which must be non-null here.
            String url = "GetFolderProduct&FavoritesId=0&UserId=" + FoodApplication.getInstance().getUserInfo().id
                    + "&pageIndex=1&pageSize=10000";

            LogUtil.log("zj", "getCollection" + AppConfig.INDEX_URL + url);
            sendRequest(url, null, REQUEST_COLLECTION);
        } else {
            showSearchBar();
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        if (requestCode == REQUEST_COLLECTION) {
            // The list is emptied and redrawn before parsing. A null or empty parse result
            // therefore leaves an empty list with the toast below, not stale items.
            collections.clear();
            adapter.notifyDataSetChanged();

            LogUtil.log("zj", "getCollection" + result);
            ArrayList<CollectionEntity> list = ResponseParser.parseCollections(result);
            if (list != null && list.size() > 0) {
                collections.addAll(list);
                adapter.notifyDataSetChanged();
            } else {
                FoodApplication.showToast("你还未收藏商品");
            }
        }
    }

    @Override
    public void onServerError(String errorMessage, int requestCode) {
        super.onServerError(errorMessage, requestCode);
        // Shown for any request code, including a failed add request.
        FoodApplication.showToast("网络数据异常，请稍候再试！");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onItemChanged(int goodsId, int mid, int storeId, int id) {
        // The four ids come straight from the adapter callback and are concatenated unencoded.
        // They are ints, so no escaping is needed.
        String url = "AddFolder&FavoritesId=0&Goods_Id=" + goodsId +
                "&UserId=" + FoodApplication.getInstance().getUserInfo().id +
                "&mid=" + mid +
                "&stroeId=" + storeId +
                "&id=" + id;
        sendRequest(url, null, REQUEST_ADD);
    }

    /**
     * Fired when another screen posts CollectionChangedEvent on the default bus, and runs the same
     * reload as the first load.
     */
    @Subscribe
    public void onRefreshEvent(CollectionChangedEvent event) {
        loadCollection();
    }

    @Override
    protected void onDestroy() {
        try {
            // Unregistering before super.onDestroy keeps the bus from holding on to a destroyed
            // activity. An exception here is printed and destruction still goes on.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRetry(Dialog dialog) {
        // Keeping the dialog lets loadCollection close it when the retry finds a network. Without
        // a network, the search bar is shown again and the dialog remains.
        this.dialog = dialog;
        loadCollection();
    }
}
