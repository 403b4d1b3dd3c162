/*
 * Lets the user pick an address from points of interest shown on a map and in a list, and returns
 * the chosen entry to the hosting activity. The location client starts when the view is created.
 * Its listener updates the my-location layer and, on the first valid fix, runs a city search with
 * that fix's city and address. Later searches arrive from the host through onSearchAddress, which
 * turns off location following so device fixes no longer overwrite the shown result. Every search
 * result goes through onGetPoiResult, which refills the list shared with the adapter and redraws
 * the map. onDetach stops location updates and destroys the map.
 */
package com.taldavio.shoppingguide.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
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
import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.LocationSearchAddressActivity;
import com.taldavio.shoppingguide.adapter.PoiAdapter;
import com.taldavio.shoppingguide.util.DensityUtil;
import com.taldavio.shoppingguide.util.LogUtil;
import com.taldavio.shoppingguide.util.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressFragment extends Fragment implements OnGetPoiSearchResultListener, PoiAdapter.PoiSelectListener, LocationSearchAddressActivity.SearchCallback {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PoiAdapter adapter;
    private ArrayList<PoiInfo> poiInfos;
    //定位相关。
    private LocationClient locationClient;
    private BaiduMap baiduMap;
    private PoiSearch poiSearch;
    private BitmapDescriptor markerIcon;
    private MyLocationConfiguration.LocationMode locationMode;
    private View rootView;
    private MapStatusUpdate zoomStatusUpdate;
    private MapView mapView = null;
    /**
     * Receives fixes from locationClient and works on this fragment's map, search and flags in
     * whatever state they are in when the fix arrives.
     */
    public MyLocationListener locationListener = new MyLocationListener();
    /**
     * Cleared by the first accepted fix, so the automatic search and camera move happen only once.
     */
    private boolean isFirstLocate = true;
    /**
     * 地图是否跟随定位
     */
    private boolean followLocation = true;
    /**
     * 地址是否定位成功
     */
    private boolean isLocated = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_address_list, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // This list is handed to the adapter by reference, so onGetPoiResult changes it in
            // place and then only has to notify the adapter.
            poiInfos = new ArrayList<>();
            adapter = new PoiAdapter(getActivity(), poiInfos, this);
            int space = DensityUtil.dp2px(getActivity(), 8.0F);
            SpaceItemDecoration decoration = new SpaceItemDecoration(space);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setAdapter(adapter);
            int mapWidth = getResources().getDisplayMetrics().widthPixels;
            // The map spans the full width at a 16:9 ratio; on a 1080-pixel-wide screen that is
            // 1080 * 9 / 16 = 607.5, truncated to 607 pixels.
            int mapHeget = (int) (mapWidth * 9.00 / 16.00);
            //大头针
            markerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
            locationMode = MyLocationConfiguration.LocationMode.NORMAL;
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(this);
            mapView = (MapView) rootView.findViewById(R.id.bmapView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mapHeget);
            mapView.setLayoutParams(params);
            baiduMap = mapView.getMap();
            mapView.showZoomControls(false);//去掉控制缩放
            zoomStatusUpdate = MapStatusUpdateFactory.zoomTo(16.0F);//缩放级别
            baiduMap.setMapStatus(zoomStatusUpdate);
            baiduMap.setMyLocationEnabled(true);
            // 创建定位SDK实例
            //注册位置监听器
            locationClient = new LocationClient(getActivity());
            locationClient.registerLocationListener(locationListener);
            // Asks for bd09ll coordinates, the system the map draws in, with a fix every 1000 ms.
            // Address, description and POI list are included, and the address fields feed the
            // first automatic search.
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(1000);
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(true);
            locationClient.setLocOption(option);
            locationClient.start();
        }
        ViewGroup group = (ViewGroup) rootView.getParent();
        if (group != null) {
            //需要先从父容器中remove掉自己，才能添加给其他容易显示
            group.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("SearchAddressListFragment");
        // The map view must be given the fragment's resume and pause; onPause does the same before
        // ending the analytics page.
        mapView.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("SearchAddressListFragment");
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            FoodApplication.showToast("未找到结果");
            if (poiResult == null) {
                return;
            }
        }
        List<PoiInfo> poiInfoList = poiResult.getAllPoi();
        // List and map are cleared only when the new result has at least one POI, so an empty
        // search leaves the previous entries on screen.
        if (poiInfoList != null && poiInfoList.size() > 0) {
            poiInfos.clear();
            baiduMap.clear();
            for (int i = 0; i < poiInfoList.size(); i++) {
                PoiInfo info = poiInfoList.get(i);
                LatLng latLng = info.location;
                // The first POI becomes the my-location point and the camera moves to it; every
                // other POI gets a draggable marker. With three results, one location dot and two
                // markers appear, and all three enter the list in result order.
                if (i == 0) {
                    MyLocationData locationData = new MyLocationData.Builder().direction(100.0F).latitude(latLng.latitude).longitude(latLng.longitude)
                            .build();
                    baiduMap.setMyLocationData(locationData);
                    MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                    baiduMap.animateMapStatus(statusUpdate);
                } else {
                    MarkerOptions options = new MarkerOptions().position(latLng).icon(markerIcon).zIndex(9).draggable(true);
                    options.animateType(MarkerOptions.MarkerAnimateType.grow);
                    baiduMap.addOverlay(options);
                }
                poiInfos.add(info);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        if (poiDetailResult.error == SearchResult.ERRORNO.NO_ERROR) {
            LatLng latLng = poiDetailResult.getLocation();
            MyLocationData locationData = new MyLocationData.Builder().direction(100.0F).latitude(latLng.latitude).longitude(latLng.longitude)
                    .build();
            baiduMap.setMyLocationData(locationData);
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            baiduMap.animateMapStatus(statusUpdate);
        }
    }


    @Override
    public void onPoiSelected(ArrayList<PoiInfo> poiInfoList, int position) {
        Intent result = new Intent();
        result.putExtra("poiInfo", poiInfoList.get(position));
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }

    @Override
    public void onSearchAddress(String searchCity, String keyword) {
        LogUtil.log("llll", "searchCity-->" + searchCity + "--keyword-->" + keyword);
        if (isLocated) {
            followLocation = false;
            // If the search call throws, the exception is printed and the search is dropped
            // without telling the user.
            try {
                poiSearch.searchInCity(new PoiCitySearchOption().city(searchCity).keyword(keyword));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            FoodApplication.showToast("定位失败，请稍后重试");
        }
    }


    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mapView is null after onDetach, so any fix that arrives after the map is destroyed
            // is ignored.
            if (location == null || mapView == null) {
                return;
            }
            int locType = location.getLocType();
            // Only GPS, network and offline fixes count; any other location type is dropped before
            // any state changes.
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation) {
                return;
            }
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100.0F)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // isLocated becomes true only while following, so after a user search the flag keeps
            // its earlier value.
            if (followLocation) {
                isLocated = true;
                baiduMap.setMyLocationData(locationData);//更新图层
            }
            // On the first accepted fix, searches the fix's city for its address string to fill
            // the list with nearby places, and centers the camera on the device. The flag is
            // cleared before the search, so a failing search is not retried on the next fix.
            if (isFirstLocate) {
                isFirstLocate = false;
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                try {
                    poiSearch.searchInCity(new PoiCitySearchOption().city(location.getCity()).keyword(location.getAddrStr()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                baiduMap.animateMapStatus(update);
            }
        }

        public void onLocationReceived(BDLocation bdLocation) {

        }
    }


}
