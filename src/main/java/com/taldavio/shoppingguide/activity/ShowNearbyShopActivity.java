/*
 * Lets the user pick a place from a list and map that follow a keyword search. initViews sets up a
 * RecyclerView of PoiInfo entries and a Baidu map whose height is 9/16 of the screen width, then
 * starts a LocationClient that reports to LocationListener every 1000 ms. Each fix marks the
 * screen as located and, until the first keyword search, moves the my-location dot; only the first
 * fix also centres the map. onSearch runs a search by city and keyword once located.
 * onGetPoiResult fills the list, puts the dot on the first result and places markers on the rest.
 * Choosing an entry returns it as the "poiInfo" extra with RESULT_OK.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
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

/**
 * Describe:显示当前地址所在的商圈
 */
public class ShowNearbyShopActivity extends BaseViewActivity implements OnGetPoiSearchResultListener, PoiAdapter.PoiSelectListener, BaseTitleView.TitleCallback {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PoiAdapter adapter;
    private ArrayList<PoiInfo> poiList;
    /**
     * Comes from the "curCity" extra. Its name sets the scope of every keyword search, so it must
     * be present before onSearch runs.
     */
    private CityEntity city;
    private LocationClient locationClient;
    private MyLocationConfiguration.LocationMode locationMode;
    private BaiduMap baiduMap;
    /**
     * Zoom level 16, applied once during setup.
     */
    private MapStatusUpdate zoomUpdate;
    private PoiSearch poiSearch;
    /**
     * One icon shared by all result markers after the first.
     */
    private BitmapDescriptor markerIcon;
    //定位
    private MapView mapView = null;
    /**
     * Created together with the activity and registered with locationClient in initViews.
     */
    public LocationListener locationListener = new LocationListener();
    //记录是否是第一次进行定位
    private boolean isFirstLocate = true;
    private SuggestionSearch suggestionSearch = null;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_nearby_shop;
    }

    @Override
    protected void initViews() {
        setTitleText("选择店铺");
        city = getIntent().getParcelableExtra("curCity");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        poiList = new ArrayList<PoiInfo>();
        adapter = new PoiAdapter(this, poiList,this);
        int spaceHeight = DensityUtil.dp2px(this, 8.0F);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(spaceHeight);
        recyclerView.addItemDecoration(spaceItemDecoration);
        recyclerView.setAdapter(adapter);


        // Map height is screen width × 9 / 16, cut to an int. A 1080 px wide screen gives 607
        // (from 607.5).
        int baiduHeight = (int) (getResources().getDisplayMetrics().widthPixels * 9.0 / 16.0);
        markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);

        locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        mapView = (MapView) findViewById(R.id.bmapView);

        // The map spans the full width and uses the computed height.
        mapView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, baiduHeight));
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);

        // Setting the zoom before any fix means the first centring happens at level 16.
        zoomUpdate = MapStatusUpdateFactory.zoomTo(16.0f);
        baiduMap.setMapStatus(zoomUpdate);
        // The my-location layer must be on for setMyLocationData to show anything. onDestroy turns
        // it off again.
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // bd09ll coordinates match the map's own, so fix positions can be passed straight to
        // MapStatusUpdateFactory and the location data.
        option.setCoorType("bd09ll");// 设置坐标类型
        // A 1000 ms scan span makes the client keep reporting until onDestroy stops it.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

    }




    @Override
    protected void onDestroy() {
        // Location updates stop before the map is destroyed. Clearing mapView afterwards makes the
        // listener's null check drop any late fix.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mapView. onResume ()，实现地图生命周期管理
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }

    /**
     * Stays true until the first keyword search. After that, fixes no longer overwrite the
     * location dot, which onGetPoiResult has moved to the first result.
     */
    private boolean isSearchByCity = true;
    /**
     * Set by the first fix taken while isSearchByCity is true. Searches are refused with a toast
     * until then.
     */
    private boolean isLocated =false;
    @Override
    public void onSearch(String text) {
        // Empty or null text starts no search.
        if (!TextUtils.isEmpty(text)) {
            if(isLocated) {
                isSearchByCity = false;
                poiSearch.searchInCity(new PoiCitySearchOption()
                        .city(city.name)
                        .keyword(text));
            }else{
                FoodApplication.showToast("定位失败，请稍后重试");
            }
        }
    }

    @Override
    public void onSearchTextChanged(String keyword) {

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // A null result shows the toast and returns. A not-found result also shows the toast but
        // carries on, and the list check below then keeps the previous entries.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            FoodApplication.showToast("未找到结果");
            if (poiResult == null) {
                return;
            }
        }
        List<PoiInfo> list = poiResult.getAllPoi();
        if (list != null && list.size() > 0) {
            poiList.clear();
            // Old markers are removed so that only this result's points are on the map.
            baiduMap.clear();
            for (int i = 0; i < list.size(); i++) {
                PoiInfo item = list.get(i);
                LatLng point = item.location;
                // The first result takes the location dot and the map pans to it. The others
                // become growing markers, so five results give one dot, four markers and five list
                // rows.
                if (i == 0) {
                    MyLocationData locData = new MyLocationData.Builder()
                            .direction(100)
                            .latitude(point.latitude)
                            .longitude(point.longitude)
                            .build();
                    baiduMap.setMyLocationData(locData);
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
                    baiduMap.animateMapStatus(update);
                } else {
                    MarkerOptions options = new MarkerOptions().position(point).icon(markerIcon).zIndex(9).draggable(true);
                    options.animateType(MarkerOptions.MarkerAnimateType.grow);
                    baiduMap.addOverlay(options);
                }
                poiList.add(item);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
            LatLng point = poiDetailResult.getLocation();
            MyLocationData locData = new MyLocationData.Builder()
            .direction(100)
            .latitude(point.latitude)
            .longitude(point.longitude)
            .build();
            baiduMap.setMyLocationData(locData);
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
            baiduMap.animateMapStatus(update);
        }
    }

    @Override
    public void onPoiSelected(ArrayList<PoiInfo> poiInfoList, int position) {
        Intent intent = new Intent();
        intent.putExtra("poiInfo",poiInfoList.get(position));
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * 定位SDK监听函数
     */
    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes are dropped when location is null or after onDestroy has cleared mapView.
            if (null != location && mapView != null) {

                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude())
                        .build();
                // 设置定位数据
                if(isSearchByCity){
                    // isLocated never goes back to false, so once one fix has arrived, searches
                    // stay allowed.
                    isLocated =true;
                    baiduMap.setMyLocationData(locData);
                }

                // Only the first fix pans the map. Later fixes just move the dot, and only while
                // isSearchByCity is true.
                if (isFirstLocate) {
                    isFirstLocate = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    baiduMap.animateMapStatus(u);
                }
            }
        }

        public void handleLocation(BDLocation location) {
        }
    }

}
