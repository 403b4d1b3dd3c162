/*
 * Help screen that requests the help categories once when it opens and builds the page from the
 * reply. onSuccess parses the reply into groups and inflates one titled section per group into
 * helpContainer. Each section gets one row per help entry, and each row has its own click listener
 * carrying that entry.
 */
package com.taldavio.shoppingguide.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.HelpEntity;
import com.taldavio.shoppingguide.model.HelpItemEntity;
import com.taldavio.shoppingguide.util.ResponseParser;

import java.util.ArrayList;

public class HelpActivity extends BaseViewActivity{

	@Override
	protected int getTitleType() {
		return 5;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_help;
	}
	
	private LinearLayout helpContainer;
	
	private ArrayList<HelpEntity> helpList = new ArrayList<HelpEntity>();

	@Override
	protected void initViews() {
		setTitleText("帮助");
		
		helpContainer = (LinearLayout) findViewById(R.id.help_layout);
		
		// Request code 1 is the only code that onSuccess handles.
		sendRequest("GetHelpLeve", null, 1);
	}
	
	@Override
	public void onSuccess(String result, int requestCode) {
		super.onSuccess(result, requestCode);
		if (requestCode == 1) {
			// The old list is emptied before the parsed list replaces it; views already added to
			// helpContainer are not removed.
			helpList.clear();
			// A null or empty parse result leaves the page without any sections.
			helpList = ResponseParser.parseHelpList(result);
            if (helpList != null && helpList.size() > 0){
            	LayoutInflater inflater = null;
            	for (int i = 0 ; i < helpList.size(); i++) {
            		inflater	= LayoutInflater.from(this);
            		View view = inflater.inflate(R.layout.item_hlep_layout, null);
            		TextView helpTypeTextView = (TextView) view.findViewById(R.id.help_type_title);
            		helpTypeTextView.setText(helpList.get(i).helpTypeName);
            		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.help_add_item_layout);
            		
            		// A group with no entries still shows its title, with an empty section below
            		// it.
            		if (helpList.get(i).HelpList.size() > 0) {
						for (int j = 0; j < helpList.get(i).HelpList.size(); j++) {
							final HelpItemEntity helpItem = helpList.get(i).HelpList.get(j);
							LayoutInflater layoutInflater2 = LayoutInflater.from(this);
							View subViews = layoutInflater2.inflate(R.layout.item_sub_help_layout, null);
							TextView subItemText = (TextView) subViews.findViewById(R.id.sub_item_tv);
							subItemText.setText(helpItem.helpName);	
							// Each listener is built with its own helpItem, so a tap on a row acts
							// on that row's entry.
							subViews.setOnClickListener(new HelpItemClickListener(this, helpItem));
							linearLayout.addView(subViews);
						}
					}
            		helpContainer.addView(view);
            	}
            }

		}
	}
	
	@Override
	public void onServerError(String result, int requestCode) {
		super.onServerError(result, requestCode);
		FoodApplication.showToast("网络异常");
	};
}
