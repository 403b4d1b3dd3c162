/*
 * Abstract base for title bars. Every constructor runs initView, which creates a TitleHandler and
 * a loading dialog through DialogUtils. Subclasses must implement the button, listener and
 * title-action methods and may override the empty hooks. The handler keeps only a weak reference
 * to the view. When it gets MSG_DISMISS_DIALOG, it closes that dialog if it is showing, so code on
 * any thread with a Looper can send that message to close it.
 */
package com.taldavio.shoppingguide.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.listener.DialogCallback2;
import com.taldavio.shoppingguide.listener.LocationListener;
import com.taldavio.shoppingguide.listener.TitleListener;
import com.taldavio.shoppingguide.util.DialogUtils;
import com.taldavio.shoppingguide.util.LogUtil;

import java.lang.ref.WeakReference;

public abstract class BaseTitleView extends LinearLayout implements TitleListener {

    /**
     * Public integer codes that are not read anywhere in this class.
     */
    public static final int STATE_ONE   = 1;
    public static final int STATE_TWO  = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;
    public static final int STATE_FIVE = 5;
    public static final int STATE_SIX = 6;
    public static final int STATE_SEVEN = 7;
    public static final int STATE_EIGHT = 8;
    public static final int STATE_NINE = 9;

    /**
     * The only message code that TitleHandler acts on.
     */
    protected static final int MSG_DISMISS_DIALOG = 10;

    public BaseTitleView(Context context) {
        super(context);
        initView(context);
    }

    public BaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaseTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseTitleView(Context context, AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    protected Dialog loadingDialog = null;
    protected TitleHandler handler = null;
    /**
     * Runs from the constructors, so a subclass override runs before the subclass's own field
     * initializers. Any field it sets that also has an initializer will be overwritten.
     */
    protected void initView(Context context){
        handler = new TitleHandler(this);
        // The dialog takes the app name as its title and the loading text as its message. This
        // class never shows it; it only dismisses it.
        loadingDialog = DialogUtils.createDialog(context, context.getString(R.string.app_name), context.getString(R.string.dialog_loading_data));
    }

    /**
     * Empty default; subclasses that have a search box are expected to override it.
     */
    public void setTitleListener(TitleCallback lis){}

    public static interface TitleCallback {
        public void onSearchTextChanged(String text);
        public void onSearch(String text);
    }

    public void setEditTextEditable(boolean editable){}

    public void onReset(){}

    //标题栏的通用方法
    public abstract void showLeftButton();
    public abstract void showRightButton();
    public abstract TitleListener getOnTitleListener();
    public abstract void setRightClickListener(View.OnClickListener onClickListener);

    public  void setCartNum(String num){}
    public void setCurrentLocation(String strLocation) {}
    /**
     * The default only writes a log line and does not navigate back.
     */
    public void doBackAction(){
        LogUtil.log("wh", "doBackActioncccc");
    }
    public void setTitle2(CharSequence title, int rightState) {}

    public void setSubTitle(CharSequence subTitle, int subTitleState) {}
    public abstract void setTitleActionListener(DialogCallback2 titleActionListener);
    public void setLocationListener(LocationListener listener) {}
    /**
     * Empty default; nothing here releases the handler or the dialog.
     */
    public void release(){}

    /**
     * The weak reference lets the title view be collected while messages are still queued; once it
     * is gone, messages are ignored.
     */
    static protected class TitleHandler extends Handler{
        WeakReference<BaseTitleView> viewRef = null;

        public TitleHandler(BaseTitleView view){
            viewRef = new WeakReference<BaseTitleView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseTitleView cs = viewRef.get();
            if(cs == null){
                return;
            }
            switch(msg.what){
                case MSG_DISMISS_DIALOG:
                    // The isShowing check makes the dismiss message harmless when the dialog is
                    // already hidden.
                    if(cs.loadingDialog != null && cs.loadingDialog.isShowing()){
                        cs.loadingDialog.dismiss();
                    }
                    break;
            }
        }

    }
}
