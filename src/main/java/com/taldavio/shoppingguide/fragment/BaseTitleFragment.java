/*
 * Base for fragments that wrap their content in a title bar chosen by the subclass. createView
 * runs once per instance through the parent's cached root view. It asks getTitleType for a number,
 * builds the matching BaseTitleView and keeps its TitleListener, then adds the subclass's content
 * view as a child of that title view, which becomes the root. The remaining methods forward title
 * text, buttons, listeners, cart count, location and loading state to the title view, so they must
 * run after createView.
 */
package com.taldavio.shoppingguide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.listener.LocationListener;
import com.taldavio.shoppingguide.listener.TitleListener;
import com.taldavio.shoppingguide.view.BaseTitleView;
import com.taldavio.shoppingguide.view.LocateTitleView;
import com.taldavio.shoppingguide.view.NormalRightTitleView;
import com.taldavio.shoppingguide.view.NormalTitleView;
import com.taldavio.shoppingguide.view.NormalWhiteBackgroundTitleView;
import com.taldavio.shoppingguide.view.NormalWhiteBackgroundTitleView2;

/**
 * 适用于含title的界面，并实现了ResponseListener的回调接口（外加
 * 一个title切换监听接口TitleTypeListener，用于多种类型切换）
 */
public abstract class BaseTitleFragment extends BaseNetFragment {

	/** 顶部组件 **/
	private BaseTitleView titleView;
	/** 标题监听 **/
	private TitleListener titleListener;
	/**
	 * Holds the last value from getTitleType; the initial 1 is replaced before any title view is
	 * built.
	 */
	private int titleType = 1;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getTitleType must return 1, 2, 3, 5 or 6, because only these create a title view, and
		// the next step calls a method on it.
		titleType = getTitleType();
		// 1 普通, 2 定位, 3 右侧文字, 5 白色背景, 6 白色背景2
		if (titleType == 1) {
			titleView = new NormalTitleView(getActivity());
		} else if (titleType == 2) {
			titleView = new LocateTitleView(getActivity());
		} else if (titleType == 3) {
			titleView = new NormalRightTitleView(getActivity());
		} else if (titleType == 5) {
			titleView = new NormalWhiteBackgroundTitleView(getActivity());
		} else if (titleType == 6) {
			titleView = new NormalWhiteBackgroundTitleView2(getActivity());
		}
		// Cached so that setTitle, setGobackVisibility and setRightText can skip the call when the
		// view supplies no listener; the other setters call titleView directly.
		titleListener = titleView.getOnTitleListener();

		View childView = createContentView(inflater, container,
				savedInstanceState);
		// A null content view is skipped, so the title view is returned with no content added.
		if (childView != null) {
			titleView.addView(childView);
		}
		return titleView;

	}

	/**
	 * Fragment整体布局
	 */
	protected abstract View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);


	/**
	 * Dereferences titleView directly, as do the setters below that use it, so it may be called
	 * only after createView has run.
	 */
	protected void setRightClickListener(View.OnClickListener listener) {
		titleView.setRightClickListener(listener);
	}

	protected void setTitle(CharSequence title) {
		if (titleListener != null)
			titleListener.setTitle(title);
	}

	protected void setGobackVisibility(int visibility) {
		if (titleListener != null)
			titleListener.setGobackVisibility(visibility);
	}

	protected void setRightText(CharSequence text) {
		if (titleListener != null)
			titleListener.setRightText(text);
	}

	protected void setCartNum(String count) {
		titleView.setCartNum(count);
	}

	protected void setEditTextEditable(boolean isEdit) {
		titleView.setEditTextEditable(isEdit);
	}


	protected void setTitleClickListener(BaseTitleView.TitleCallback callback) {
		titleView.setTitleListener(callback);
	}

	protected void showTitleLoading(){
		titleView.onReset();
	}

	protected void setTitleWithIndex(CharSequence title, int index){
		titleView.setTitle2(title, index);
	}

	protected void setRightTextWithIndex(CharSequence text, int index) {
		titleView.setSubTitle(text, index);
	}

	protected void setRightClickListenerAlt(View.OnClickListener listener) {
		titleView.setRightClickListener(listener);
	}

	protected void setCurrentLocation(String address){
		titleView.setCurrentLocation(address);
	}

	protected void setTitleText(CharSequence title){
		titleView.setTitle(title);
	}

	protected View getContentView(){
		return titleView.getChildAt(0);
	}

	protected void hideLoading(){
		titleView.release();
	}

	protected void setTitleListener(DialogCallback2 listener) {
		titleView.setTitleActionListener(listener);
	}

	/**
	 * Only calls showRightButton on the title view; what that displays is decided by the
	 * BaseTitleView subclass built in createView.
	 */
	protected void showTitleError(){
		titleView.showRightButton();
	}

	protected void hideTitle(){
		titleView.showLeftButton();
	}

	protected void setLocationListener(LocationListener listener) {
		titleView.setLocationListener(listener);
	}

	/**
	 * 获取Title类型
	 */
	protected abstract int getTitleType();

	/**
	 * 用于切换Title类型的接口
	 */
	protected interface TitleTypeListener {
		void onTitleTypeChanged(int titleType);
	}
}
