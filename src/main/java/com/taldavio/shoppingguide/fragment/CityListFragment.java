/*
 * Shows a list of cities read from a bundled JSON raw resource, with a letter side bar that
 * scrolls the list, and passes a tapped city's name to the hosting activity. onAttach keeps the
 * host as the listener. onCreateView inflates the layout once, loads the cities and binds them to
 * the adapter, then hands back the same root view on later calls. The cities list is shared state:
 * the adapter displays it, and onItemClick looks an entry up in it by the clicked list position.
 */
package com.taldavio.shoppingguide.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.activity.SortedCityAdapter;
import com.taldavio.shoppingguide.model.SortModel;
import com.taldavio.shoppingguide.view.SideBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListFragment extends Fragment implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {

	private View rootView;
	private ListView listView;
	private ArrayList<SortModel> cities;
	private SortedCityAdapter adapter;
	private SideBar sideBar;
	private OnCitySelectedListener listener;
	public interface OnCitySelectedListener {
		public void onCitySelected(String city);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built only on the first call and kept in rootView, so coming back to this
		// fragment keeps the list and does not read the resource again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_city_list,
					container, false);
			listView = (ListView) rootView.findViewById(R.id.listView);
			sideBar = (SideBar) rootView.findViewById(R.id.sidebar);
			sideBar.setOnTouchingLetterChangedListener(this);
			// load cities
			loadCities();
			adapter = new SortedCityAdapter(cities, getActivity());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		// A cached view can still be attached to the container it was shown in before; it is
		// detached first, because a view that already has a parent cannot be added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name matches the onPageEnd call in onPause, so analytics can pair the two calls
		// and time how long the page is visible.
		com.umeng.analytics.MobclickAgent.onPageStart("CityListFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd("CityListFragment");
	}
	
	/**
	 * Reads the whole resource into memory in 1024-byte chunks and decodes it as UTF-8. It then
	 * flattens each group's "cities" array into SortModel entries that all carry that group's
	 * "Alias": [{"Alias":"B","cities":["X","Y"]}] gives two models, both with alias B. On a read
	 * or parse error only the stack trace is printed, so cities stays null or keeps whatever
	 * entries were added before the error.
	 */
	private void loadCities(){
		InputStream inputStream = null;
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte [] b = new byte[1024];
			int len = 0;
			inputStream = getActivity().getResources().openRawResource(R.raw.cities);
			while ((len = inputStream.read(b)) != -1) {
				outputStream.write(b, 0, len);
			}
			String jsonString = outputStream.toString("utf-8");
			outputStream.close();
			inputStream.close();
			cities = new ArrayList<SortModel>();
			JSONArray jsonArray = new JSONArray(jsonString);
			if (jsonArray != null && jsonArray.length() > 0) {
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					String alias = jsonObject.optString("Alias");
					JSONArray cityArray = jsonObject.optJSONArray("cities");
					if (cityArray != null && cityArray.length() > 0) {
						int size = cityArray.length();
						for (int j = 0; j < size; j++) {
							SortModel model = new SortModel();
							model.alias = alias;
							model.name = cityArray.optString(j);
							cities.add(model);
						}
					}
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the first character of the touched letter is used, and -1 means no section starts
		// with it, so the list stays where it is.
		int position = adapter.getPositionForSection(s.charAt(0));
		if(position != -1){
			listView.setSelection(position);
		}
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// If the host does not implement OnCitySelectedListener, the failed cast is only
			// printed, listener stays null, and item clicks do nothing.
			listener = (OnCitySelectedListener) context;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listener != null) {
			String city = cities.get(position).name;
			listener.onCitySelected(city);
		}
	}
}
