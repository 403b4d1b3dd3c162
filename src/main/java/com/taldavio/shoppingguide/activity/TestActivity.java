/*
 * Shows the title and alert text of a JPush notification in a full-screen TextView. The text is
 * taken from the launching intent's extras and replaces the placeholder message set first.
 */
package com.taldavio.shoppingguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

public class TestActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView getView = new TextView(this);
        getView.setText("用户自定义打开的Activity");

        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = getIntent().getExtras();
            // String concatenation turns a missing extra into the text "null" rather than failing.
            getView.setText("Title : " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE)
                    + "  Content : " + bundle.getString(JPushInterface.EXTRA_ALERT));
        }

        // addContentView is used because no layout is set, so this TextView is the whole content.
        addContentView(getView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }
}
