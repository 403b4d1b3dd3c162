/*
 * Collects a recharge amount and passes it to the confirmation screen. initViews sets the title
 * texts, registers this activity as the left-title and submit click listener and attaches a text
 * watcher built with this activity; onClick either opens the charge history, forwarding the
 * "money" extra, or validates the amount and moves on.
 */
package com.taldavio.shoppingguide.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.taldavio.shoppingguide.FoodApplication;
import com.taldavio.shoppingguide.R;

public class RechargeActivity extends BaseViewActivity implements View.OnClickListener {

    private EditText amountEdit;
    private Button submitButton;

    @Override
    protected int getTitleType() {
        return 5;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initViews() {
        setTitleText("余额充值");
        setRightText("充值记录");
        setLeftClickListener(this);
        amountEdit = (EditText) findViewById(R.id.et_money);
        submitButton = (Button) findViewById(R.id.submit_recharge);
        submitButton.setOnClickListener(this);
        amountEdit.addTextChangedListener(new RechargeAmountTextWatcher(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_right_text:
                Intent chargeListIntent = new Intent(this, MyChargeListActivity.class);
                chargeListIntent.putExtra("money", getIntent().getStringExtra("money"));
                startActivity(chargeListIntent);
                break;
            case R.id.submit_recharge:
                // The trimmed text must be non-empty and parse to a float above 0: "50" moves on,
                // "0" or "-5" do nothing, and "abc" shows the error toast.
                if (amountEdit.getText().toString().trim().length() > 0) {
                    try {
                        if (Float.parseFloat(amountEdit.getText().toString().trim()) > 0) {
                            Intent recharge = new Intent(this, RechargeSureActivity.class);
                            // The untrimmed text is forwarded, and finishing means Back from the
                            // next screen skips this one.
                            recharge.putExtra("money", amountEdit.getText().toString());
                            startActivity(recharge);
                            finish();
                        }
                    } catch (NumberFormatException e) {
                        FoodApplication.showToast("请输入正确的充值金额");
                    }
                } else {
                    FoodApplication.showToast("请输入正确的充值金额");
                    return;
                }
                break;

        }
    }

}
