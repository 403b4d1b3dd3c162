/*
 * Starts a search with the text of the title view's edit field when the keyboard's search action
 * is pressed.
 */
package com.taldavio.shoppingguide.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LocationSearchEditorListener implements TextView.OnEditorActionListener {

	final LocationSearchTitleView titleView;

	LocationSearchEditorListener(LocationSearchTitleView titleView) {
		this.titleView = titleView;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		// The search action is consumed even when there is no listener; other actions return false
		// and keep their default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (titleView.titleClickListener != null) {
				// The keyboard is hidden before the query text goes to onSearch.
				titleView.inputManager.hideSoftInputFromWindow(titleView.searchEdit.getWindowToken(), 0);
				titleView.titleClickListener.onSearch(titleView.searchEdit.getText().toString());
			}
			return true;
		}

		return false;
	}
}
