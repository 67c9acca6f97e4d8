/*
 * Shows the trip invoice form and changes part of it according to the radio choice. The first
 * option hides the accept, phone, address and pay rows together with the payment detail text, and
 * the second option shows them all. Their visibility before any change comes from the layout.
 */
package selrinix.schundaupassenger.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;

/**
 * 提交开票信息
 */
public class SubmitInvoiceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    /**
     * The two buttons are looked up, but the switch goes by their ids through the group listener.
     */
    private RadioButton rb_1,rb_2;
    private RadioGroup rg_1;
    private LinearLayout ll_accept,ll_phone,ll_address,ll_pay;
    private TextView tv_paydetail;
    @Override
    protected void init(Bundle savedInstanceState) {
        inflateLaout(R.layout.activity_submitinvoice);
    }

    @Override
    protected void initView() {
        setTitle("按行程开票");
        rb_1=(RadioButton) findViewById(R.id.rb_1);
        rb_2=(RadioButton) findViewById(R.id.rb_2);
        rg_1=(RadioGroup) findViewById(R.id.rg_1);

        ll_accept=(LinearLayout) findViewById(R.id.ll_accept);
        ll_phone=(LinearLayout) findViewById(R.id.ll_phone);
        ll_address=(LinearLayout) findViewById(R.id.ll_address);
        ll_pay=(LinearLayout) findViewById(R.id.ll_pay);

        tv_paydetail=(TextView) findViewById(R.id.tv_paydetail);
        // The listener fires on each change of the checked button, not on registration, so the
        // layout's visibility holds until the first selection.
        rg_1.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == rg_1) {
            // Any other checked id, including -1 when the group is cleared, leaves every row's
            // visibility as it was.
            if (checkedId == R.id.rb_1) {
                ll_accept.setVisibility(View.GONE);
                ll_phone.setVisibility(View.GONE);
                ll_address.setVisibility(View.GONE);
                ll_pay.setVisibility(View.GONE);
                tv_paydetail.setVisibility(View.GONE);
            } else if (checkedId == R.id.rb_2) {
                ll_accept.setVisibility(View.VISIBLE);
                ll_phone.setVisibility(View.VISIBLE);
                ll_address.setVisibility(View.VISIBLE);
                ll_pay.setVisibility(View.VISIBLE);
                tv_paydetail.setVisibility(View.VISIBLE);
            }
        }
    }
}
