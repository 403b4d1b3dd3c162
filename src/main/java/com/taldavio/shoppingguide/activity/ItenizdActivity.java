/*
 * Map screen for picking a location, built on the Baidu map, location and search SDKs. initViews
 * reads an address, a city and coordinates from the intent. It then either runs a keyword search
 * in that city or, when either value is empty, starts device location, and afterwards centres the
 * map on the coordinates and prepares reverse geocoding. A location fix overwrites latitude and
 * longitude, requests the address of that point and recentres the map. Those two fields are
 * therefore the state shared by the intent, the listener and initMap. Search results, map moves
 * and list taps are handled by separate listener classes bound to this activity.
 */
package com.taldavio.shoppingguide.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.PoiAdapter2;
import com.taldavio.shoppingguide.view.BaseTitleView;

import java.util.ArrayList;
import java.util.List;

public class ItenizdActivity extends BaseViewActivity implements BaseTitleView.TitleCallback {
    private MapView mapView = null;
    BaiduMap baiduMap;
    public LocationClient locationClient = null;
    /**
     * Created together with the activity, but registered with a client only when startLocation
     * runs.
     */
    public BDLocationListener locationListener = new MyLocationListener();
    GeoCoder geoCoder;
    double latitude, longitude;

    private ListView poiListView;
    /**
     * The list instance handed to poiAdapter, so entries placed in it appear in poiListView.
     */
    List<PoiInfo> poiList = new ArrayList<>();

    PoiAdapter2 poiAdapter;

    OnGetPoiSearchResultListener poiSearchListener = new ItenizdPoiSearchListener(this);

    private PoiSearch poiSearch;

    private String city;

    @Override
    protected int getTitleType() {
        return 7;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.baidumap;
    }

    @Override
    protected void initViews() {
        setSearchListener(this);
        setEditable(true);
        String address = getIntent().getStringExtra("address");
        city = getIntent().getStringExtra("city");
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());

        mapView = (MapView) findViewById(R.id.map);
        poiListView = (ListView) findViewById(R.id.list_poi);
        //list
        poiAdapter = new PoiAdapter2(poiList, this);
        poiListView.setAdapter(poiAdapter);
        //地址搜索
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);

        //获取地址经纬度
        latitude = getIntent().getDoubleExtra("xpoint", 0);
        // Missing extras default to 0, so without coordinates the map first centres on 0,0 until a
        // fix recentres it.
        longitude = getIntent().getDoubleExtra("ypoint", 0);

        //搜索地址
        if (city.length() > 0 && address.length() > 0) {
            // A search runs only when both city and address are non-empty; otherwise the device
            // location is used.
            poiSearch.searchInCity(new PoiCitySearchOption()
                    .city(city)
                    .keyword(address));// 关键字
        } else {//定位
            // geoCoder is assigned later in initViews, after the location client has already
            // started, and MyLocationListener uses it on each fix.
            startLocation();
        }

        //百度地图初始化
        initMap();

        //geo callback
        initGeoCoder();

        poiListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 百度定位
     */
    private void startLocation() {
        // 定位初始化
        locationClient = new LocationClient(getApplicationContext());

        // 设置定位条件
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向

        // 设置locationClientOption
        locationClient.setLocOption(option);

        // 注册LocationListener监听器
        locationClient.registerLocationListener(locationListener);

        // 开启定位
        locationClient.start();
        // Asks for a fix right away, in addition to the 5000 ms scan cycle set above.
        locationClient.requestLocation();
    }

    /**
     * 地址反解析
     */
    private void initGeoCoder() {
        // Each non-null fix in MyLocationListener sends one reverse-geocode request, and the
        // result goes to ItenizdGeoCodeListener.
        geoCoder = GeoCoder.newInstance();
        ItenizdGeoCodeListener geoCodeListener = new ItenizdGeoCodeListener(this);
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
    }

    /**
     * 初始化百度地图
     */
    @SuppressLint("NewApi")
    final void initMap() {
        int WIDTH, HEIGHT;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WIDTH = dm.widthPixels;
        HEIGHT = dm.heightPixels;

        // initMap runs once from initViews and again on every fix, so it has to work on a map view
        // that is already set up.
        if (mapView == null) {
            mapView = (MapView) findViewById(R.id.map);
        } else if (mapView.getChildAt(1) != null) {
            mapView.removeViewAt(1);
        }

        baiduMap = mapView.getMap();
        baiduMap.setTrafficEnabled(true);

        mapView.showZoomControls(false);
        MapStatus.Builder builder = new MapStatus.Builder();

        // Centres on the current latitude and longitude at zoom 18; after a fix, this moves the
        // map to the new position.
        builder.target(new LatLng(latitude, longitude));
        builder.zoom(18.0f);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        baiduMap.setMapStatus(mapStatusUpdate);
        baiduMap.setOnMapStatusChangeListener(new ItenizdMapStatusListener(this));
    }

    /**
     * 定位监听
     */
    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is ignored and the client keeps running. The first non-null fix
            // replaces the intent's coordinates, drives the reverse geocode and the map
            // recentring, and then stops the client.
            if (location != null) {
                //Receive Location
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                LatLng ptCenter = new LatLng(latitude, longitude);
                //地址反解析
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                initMap();
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                }
                //取消定位
                locationClient.stop();
            }
        }
    }

    //list item touch
    AdapterView.OnItemClickListener itemClickListener = new ItenizdItemClickListener(this);

    @Override
    protected void onPause() {
        super.onPause();
        // The map view is paused and resumed together with the activity, as the map SDK expects.
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // locationClient is null when the screen started with a city search, which is why it is
        // checked before stopping.
        mapView.onDestroy();
        if (locationClient != null)
            // 退出时停止定位
            locationClient.stop();
        geoCoder.destroy();
        super.onDestroy();
    }

    /**
     * Typing alone triggers nothing; only onSearch starts a search.
     */
    @Override
    public void onSearchTextChanged(String changedString) {

    }

    @Override
    public void onSearch(String search) {
        // Later searches reuse the city from the intent; only the keyword comes from the title
        // bar.
        poiSearch.searchInCity(new PoiCitySearchOption()
                .city(city)
                .keyword(search));// 关键字
    }

}
