/*
 * Shows the user agreement. The text is read from the raw resource user_agreement and placed into
 * a single TextView under the title set here, using the same base-class screen pattern as other
 * BaseViewActivity screens.
 */
package com.taldavio.shoppingguide.activity;

import android.widget.TextView;

import com.taldavio.shoppingguide.R;
import com.taldavio.shoppingguide.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseViewActivity {


    private TextView agreementText;

    @Override
    protected int getTitleType() {
        // Title type 5 is the same one the group-buy submit screen passes to the base class.
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_agreement;
    }

    @Override
    protected void initViews() {

        setTitleText("老妈买菜用户协议");
        agreementText = (TextView) findViewById(R.id.user_agreement_tv);
        InputStream inputStream = getResources().openRawResource(R.raw.user_agreement);
        // StreamUtil reads the whole resource into one string before the stream is closed below.
        String string = StreamUtil.readString(inputStream);
        agreementText.setText(string);
        if (inputStream != null) {
            try {
                // A failed close is only printed, because the text has already been displayed.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
