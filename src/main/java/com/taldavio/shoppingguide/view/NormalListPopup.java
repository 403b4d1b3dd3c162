/*
 * Full-screen popup that lists NormalTextEntity rows. Tapping a row passes that entity and its
 * position to the listener given in the constructor, then closes the popup. setup inflates the
 * layout, binds the list to a NormalTextAdapter built from items, and sets size, focus and
 * outside-touch behaviour.
 */
package com.taldavio.shoppingguide.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.adapter.NormalTextAdapter;
import com.taldavio.shoppingguide.model.NormalTextEntity;

import java.util.ArrayList;

public class NormalListPopup extends PopupWindow  {

	private Context context;
	private ListView listView;
	ArrayList<NormalTextEntity> items;
	NormalTextAdapter adapter;
	OnNormalItemSelectedListener listener = null;

	public NormalListPopup(Context context, ArrayList<NormalTextEntity> list, OnNormalItemSelectedListener listener) {
		super();
		this.context = context;
		this.items = list;
		this.listener = listener;
		setup(context);
	}

	private void setup(Context context) {
		View view = View.inflate(context, R.layout.popupwindow_normal_list, null);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new NormalTextAdapter(items, context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		this.setWidth(ListPopupWindow.MATCH_PARENT);
		this.setHeight(ListPopupWindow.MATCH_PARENT);
		// PopupWindow needs a non-null background to react to outside touches and the back key.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		this.setContentView(view);
	}

	public interface OnNormalItemSelectedListener {
		void onItemSelected(NormalTextEntity entity, int position);
	}

	/**
	 * Assigned as a field initialiser, which runs before the constructor body, so it is ready when
	 * setup attaches it.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> view, View childview, int position,
								long id) {
			if (listener != null) {
				// position indexes items directly, which lines up with the rows because the
				// adapter was built from this list.
				NormalTextEntity entity = items.get(position);
				listener.onItemSelected(entity, position);
			}
			// The popup closes after every tap, with or without a listener.
			dismiss();
		}
	};
}
