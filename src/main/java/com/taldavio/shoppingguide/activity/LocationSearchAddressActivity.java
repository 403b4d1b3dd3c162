/*
 * Hosts a city list and an address search page in one container and switches between them as the
 * user picks a city and enters a keyword. initViews adds the two fragments, reusing them by tag
 * when both already exist, and takes the starting city from the "UpdateLocation" location. Tapping
 * the title's back area toggles the pages; choosing a city or searching brings the search page
 * back. Each search goes, with the current city, to the SearchAddressFragment that
 * onAttachFragment captured as SearchCallback.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.fragment.CityListFragment;
import com.taldavio.shoppingguide.fragment.SearchAddressFragment;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.util.NetworkUtil;
import com.taldavio.shoppingguide.view.BaseTitleView;

public class LocationSearchAddressActivity extends BaseViewActivity implements View.OnClickListener, CityListFragment.OnCitySelectedListener, DialogCallback2, BaseTitleView.TitleCallback {
    /**
     * The tags let initViews find fragments the manager already holds, as after recreation,
     * instead of adding duplicates.
     */
    private static final String CITY_LIST_TAG = "CityListFragment";
    private static final String SEARCH_LIST_TAG = "SearchAddressListFragment";
    private ImageView arrowImage;
    private CityListFragment cityListFragment;
    private SearchAddressFragment searchFragment;
    private android.support.v4.app.FragmentManager fragmentManager;
    /**
     * True while the search page is in front; onClick then shows the city list and clears it, and
     * showCityList sets it back to true.
     */
    private boolean isCityListShown = true;
    private BDLocation location;
    private Dialog loadingDialog;
    /**
     * Set in onAttachFragment. It stays null if the search fragment cannot be cast, and onSearch
     * then sends nothing.
     */
    private SearchCallback searchCallback = null;
    /**
     * City used for searches: taken from the passed location first, then replaced by
     * onCitySelected.
     */
    private String cityName;
    private boolean isFirstLoad = true;

    @Override
    protected int getTitleType() {
        return 8;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_search;
    }

    @Override
    protected void initViews() {
        setTitleListener(this);
        setSearchListener(this);
        setEditable(true);
        setRightClickListener(this);
        setRightText(getString(R.string.textview_content_confirm));
        arrowImage = (ImageView) findViewById(R.id.title_down_arrow);
        location = getIntent().getParcelableExtra("UpdateLocation");
        if (location != null) {
            setTitleText(location.getCity());
        }
        fragmentManager = getSupportFragmentManager();
        cityListFragment = (CityListFragment) fragmentManager.findFragmentByTag(CITY_LIST_TAG);
        searchFragment = (SearchAddressFragment) fragmentManager.findFragmentByTag(SEARCH_LIST_TAG);
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both fragments are created and added again when either tag is missing.
        if (cityListFragment == null || searchFragment == null) {
            cityListFragment = new CityListFragment();
            searchFragment = new SearchAddressFragment();
            transaction.add(R.id.container, cityListFragment, CITY_LIST_TAG);
            transaction.add(R.id.container, searchFragment, SEARCH_LIST_TAG);
        }
        transaction.commit();
        transaction.show(searchFragment);
        transaction.hide(cityListFragment);
        if (location != null)
            cityName = location.getCity();
        startLocating();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page's resume and pause to Umeng analytics.
        com.umeng.analytics.MobclickAgent.onResume(LocationSearchAddressActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(LocationSearchAddressActivity.this);
    }


    /**
     * Unlike the version in LocateAddressActivity, this starts no location client; it only
     * dismisses a retry dialog and sets the search bar by network state.
     */
    private void startLocating() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            hideSearchBar();
        } else {
            showSearchBar();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back_layout:
                android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
                // Each tap flips the flag and the arrow: from the search page to the city list
                // with updateArrow(false), and back with updateArrow(true).
                if (isCityListShown) {
                    isCityListShown = false;
                    updateArrow(false);
                    ft.show(cityListFragment);
                    ft.hide(searchFragment);

                } else {
                    isCityListShown = true;
                    updateArrow(true);
                    ft.show(searchFragment);
                    ft.hide(cityListFragment);
                }
                ft.commit();
                break;
        }
    }

    @Override
    public void onSearch(String keyWord) {
        showCityList();
        updateArrow(true);
        // A search needs a non-empty keyword, the fragment callback and a city. Opened without a
        // location and before any city is chosen, cityName is null and the keyword is dropped,
        // though the search page still comes forward.
        if (!TextUtils.isEmpty(keyWord) && searchCallback != null&&cityName!=null) {
            searchCallback.onSearchAddress(cityName, keyWord);
        }
    }

    @Override
    public void onSearchTextChanged(String changedString) {
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // The cast is guarded, so a SearchAddressFragment that is not a SearchCallback leaves
        // searchCallback null rather than throwing out of this method.
        if (fragment instanceof SearchAddressFragment) {
            try {
                searchCallback = (SearchCallback) fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCitySelected(String city) {
        // The chosen city becomes the title and the city for later searches.
        setTitleText(city);
        showCityList();
        updateArrow(true);
        cityName = city;
    }

    @Override
    public void onRetry(Dialog dialog) {
        loadingDialog = dialog;
        startLocating();
    }

    /**
     * Brings the search page forward, hides the city list and sets isCityListShown to true, the
     * same state the screen starts in.
     */
    private void showCityList() {
        android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
        isCityListShown = true;
        ft.show(searchFragment);
        ft.hide(cityListFragment);
        ft.commit();
    }

    /**
     * Implemented by the search fragment, which receives the city and keyword from onSearch.
     */
    public interface SearchCallback {
        public void onSearchAddress(String city, String keyWord);
    }

    /**
     * Called with true whenever the search page comes forward and with false when the city list
     * does.
     */
    private void updateArrow(boolean up) {
        if (up) {
            arrowImage.setImageResource(R.mipmap.green_down_arrow);
        } else {
            arrowImage.setImageResource(R.mipmap.green_up_arrow);
        }
    }


}
