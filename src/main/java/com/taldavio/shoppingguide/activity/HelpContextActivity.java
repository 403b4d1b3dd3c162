/*
 * Shows the text of one help entry, passed in the intent as a parcelable under "HelpItemEntity".
 */
package com.taldavio.shoppingguide.activity;

import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.model.HelpItemEntity;

public class HelpContextActivity extends BaseViewActivity {

	@Override
	protected int getTitleType() {
		return 5;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_help_context;
	}
	
	
	private TextView contentText;
	private HelpItemEntity helpItem = null;

	@Override
	protected void initViews() {
		setTitleText("帮助");
		contentText = (TextView) findViewById(R.id.help_context_tv);
		helpItem = getIntent().getParcelableExtra("HelpItemEntity");
		// Without that extra, the text view keeps whatever text the layout gives it.
		if (helpItem != null) {
			contentText.setText(helpItem.context);
		}		
	}
	
	
}
