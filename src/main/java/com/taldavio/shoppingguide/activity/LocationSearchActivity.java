/*
 * Shows a map and lets the user search a keyword within a city, then returns the chosen point of
 * interest to the caller. initViews builds a result list and a map, then starts a private location
 * client. That client's LocationListener moves the location dot and centers the map on the first
 * fix. onSearch runs a city search only after a fix has been seen, and from then on the dot stops
 * following the device. onGetPoiResult fills the list and the map from the answer, and picking a
 * list item returns its PoiInfo under "poiInfo" with RESULT_OK. The MapView is driven through
 * onResume, onPause and onDestroy.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.PoiAdapter;
import com.taldavio.shoppingguide.model.CityEntity;
import com.taldavio.shoppingguide.util.DensityUtil;
import com.taldavio.shoppingguide.util.SpaceItemDecoration;
import com.taldavio.shoppingguide.view.BaseTitleView;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchActivity extends BaseViewActivity implements OnGetPoiSearchResultListener,
        PoiAdapter.PoiSelectListener, BaseTitleView.TitleCallback {
    private RecyclerView poiRecyclerView;
    private LinearLayoutManager layoutManager;
    private PoiAdapter poiAdapter;
    private ArrayList<PoiInfo> poiList;
    private CityEntity city;
    private LocationClient locationClient;
    private MyLocationConfiguration.LocationMode locationMode;
    private BaiduMap baiduMap;
    private MapStatusUpdate zoomUpdate;
    private PoiSearch poiSearch;
    private BitmapDescriptor markerIcon;
    private MapView mapView = null;
    /**
     * Registered in initViews; it keeps receiving fixes until onDestroy stops the client.
     */
    public LocationListener locationListener = new LocationListener();//定位回调函数
    /**
     * Cleared by the first non-null fix, so the map centers on the device only once.
     */
    private boolean isFirstLocate = true; //自己位置定位
    private SuggestionSearch suggestionSearch = null;
    /**
     * True until the first search. While true, each fix updates the location dot; after a search,
     * later fixes no longer overwrite the dot that a result places.
     */
    private boolean followLocation = true;
    /**
     * Set by the first fix seen while following; until then onSearch refuses keywords with a
     * toast.
     */
    private boolean isLocated = false;

    @Override
    protected int getTitleType() {
        return 7;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_search;
    }

    @Override
    protected void initViews() {
        setSearchListener(this);
        setEditable(true);
        setRightText(getString(R.string.textview_content_confirm));
        // A "curCity" extra is required, because onSearch reads city.name without a check.
        city = getIntent().getParcelableExtra("curCity");
        poiRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        poiRecyclerView.setLayoutManager(layoutManager);
        poiList = new ArrayList<>();
        poiAdapter = new PoiAdapter(this,poiList,this);
        int spaceHeight = DensityUtil.dp2px(this, 8.0F);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(spaceHeight);
        poiRecyclerView.addItemDecoration(itemDecoration);
        poiRecyclerView.setAdapter(poiAdapter);
        // Map height is 9/16 of the screen width: a screen 1080 px wide gives (int) 607.5 = 607
        // px.
        int mapHeight = (int) (getResources().getDisplayMetrics().widthPixels * 9.0 / 16.0);
        markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // 定位点搜索
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, mapHeight));
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // Zoom level 16 is applied only here; later moves use newLatLng, which changes the center
        // but not the zoom.
        zoomUpdate = MapStatusUpdateFactory.zoomTo(16);
        baiduMap.setMapStatus(zoomUpdate);
        // The my-location layer must be enabled for setMyLocationData to draw the dot.
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 makes the client deliver fixes every 1000 ms, so the listener runs
        // repeatedly rather than once.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start(); // 开始定位
    }

    @Override
    protected void onDestroy() {
        // The client stops first and mapView is then nulled. A fix arriving late is dropped by the
        // listener's null check instead of touching a destroyed map.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView must follow the activity lifecycle, so resume and pause are passed on
        // to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSearch(String keyword) {
        // Empty keywords are ignored without feedback. Turning off followLocation keeps later
        // fixes from moving the dot away from the first search result.
        if (!TextUtils.isEmpty(keyword)) {
            if (isLocated) {
                followLocation = false;
                poiSearch.searchInCity((new PoiCitySearchOption())
                        .city(city.name)
                        .keyword(keyword)
                );
            } else {
                FoodApplication.showToast("定位失败，请稍后重试");
            }
        }

    }

    @Override
    public void onSearchTextChanged(String changedString) {
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Only a null result or RESULT_NOT_FOUND shows the toast. Other error codes fall through,
        // and a null or empty POI list leaves the previous list and overlays unchanged.
        if (poiResult == null
                || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            FoodApplication.showToast("未找到结果");
            return;
        }
        List<PoiInfo> poiInfos = poiResult.getAllPoi();
        if (poiInfos != null && poiInfos.size() > 0) {
            // The list and the map overlays are cleared only once new results exist.
            poiList.clear();
            baiduMap.clear();
            for (int i = 0; i < poiInfos.size(); i++) {
                PoiInfo info = poiInfos.get(i);
                LatLng latLng = info.location;
                // The first POI becomes the location dot and the map pans to it; each later POI
                // gets a marker that grows in. With three results, the map shows the dot plus two
                // markers, and all three are listed in order.
                if (i == 0) {
                    MyLocationData locData = new MyLocationData.Builder()
                            .direction(100.0f)
                            .latitude(latLng.latitude)
                            .longitude(latLng.longitude)
                            .build();
                    baiduMap.setMyLocationData(locData);
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                    baiduMap.animateMapStatus(update);
                } else {
                    // add poi marker to map
                    MarkerOptions options = new MarkerOptions()
                            .position(latLng)
                            .icon(markerIcon)
                            .zIndex(9)
                            .draggable(true);
                    options.animateType(MarkerOptions.MarkerAnimateType.grow);
                    baiduMap.addOverlay(options);
                }
                poiList.add(info);
            }
            poiAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            LatLng latLng = poiDetailResult.getLocation();
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(100.0f)
                    .latitude(latLng.latitude)
                    .longitude(latLng.longitude)
                    .build();
            baiduMap.setMyLocationData(locData);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
            baiduMap.animateMapStatus(update);
        }
    }

    @Override
    public void onPoiSelected(ArrayList<PoiInfo> poiInfos, int position) {
        Intent intent = new Intent();
        // position indexes into the list the adapter passes in; the key "poiInfo" is the one
        // LocateAddressActivity.onActivityResult reads.
        PoiInfo poiInfo = poiInfos.get(position);
        intent.putExtra("poiInfo", poiInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    public class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // MapView 销毁后不在处理新接收的位置
            if (null == bdLocation || null == mapView) {
                return;
            }
            // accuracy is the fix radius. The data is built on every fix but applied only while
            // followLocation is true.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            if (followLocation) {
                // isLocated is only ever set here, so a search is possible only after at least one
                // fix has arrived while following.
                isLocated = true;

                baiduMap.setMyLocationData(locData);
            }

            if (isFirstLocate) {
                isFirstLocate = false;
                LatLng ll = new LatLng(
                        bdLocation.getLatitude(),
                        bdLocation.getLongitude());
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
                baiduMap.animateMapStatus(update);
            }
        }

        public void handleLocation(BDLocation location) {

        }

    }
}
