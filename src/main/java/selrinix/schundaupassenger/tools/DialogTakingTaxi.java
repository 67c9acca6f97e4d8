/*
 * Shows a dialog that cannot be dismissed by touch or back while a taxi request waits for a
 * driver, and counts down from maxTime seconds on a background thread. The constructor shows the
 * dialog, looks up its views, then starts the countdown. The thread posts each remaining second to
 * the handler, which updates the number on the UI thread. At zero the handler swaps the spinner
 * for a green point and offers the over and continue buttons. Taps report 0 or 1 to the listener,
 * and the isStop flag shared with the thread ends the loop early on cancel or hide().
 */
package selrinix.schundaupassenger.tools;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;

/**
 * Description:开始打车，等待司机接单弹窗
 */

public class DialogTakingTaxi implements View.OnClickListener{
    private Dialog dialog;
    private ImageView iv_loading_dialog_loading;
    private TextView tv_loading_dialog_loading,tv_loading_dialog_loading_hint,
            tv_loading_dialog_loading_cancel,tv_loading_dialog_loading_over,tv_loading_dialog_loading_continue
            ,tv_loading_dialog_loading_price;
    private LinearLayout ll_loading_dialog_loading_over_or_continue;
    private BaseActivity context;
    /**
     * Countdown start in seconds; the loop sends maxTime down to 0, so 61 messages spaced one
     * second apart.
     */
    private int maxTime=60;
    /**
     * Set by cancel and hide(), read by the countdown thread before each tick; a thread asleep at
     * that moment sends nothing more once it wakes.
     */
    private boolean isStop=false;
    private OnDialogTakingTaxiListening onDialogTakingTaxiListening;

    public DialogTakingTaxi(BaseActivity context) {
        this.context=context;
        dialog=new Dialog(context,R.style.loading_dialog);
        dialog.setContentView(R.layout.dialog_taking_taxi);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        initView();
        // callOut must follow initView because it writes to every view that initView looks up.
        callOut();
    }

    private void initView(){
        iv_loading_dialog_loading= (ImageView) dialog.findViewById(R.id.iv_loading_dialog_loading);
        tv_loading_dialog_loading= (TextView) dialog.findViewById(R.id.tv_loading_dialog_loading);
        tv_loading_dialog_loading_hint= (TextView) dialog.findViewById(R.id.tv_loading_dialog_loading_hint);
        tv_loading_dialog_loading_cancel= (TextView) dialog.findViewById(R.id.tv_loading_dialog_loading_cancel);
        ll_loading_dialog_loading_over_or_continue= (LinearLayout) dialog.findViewById(R.id.ll_loading_dialog_loading_over_or_continue);
        tv_loading_dialog_loading_over= (TextView) dialog.findViewById(R.id.tv_loading_dialog_loading_over);
        tv_loading_dialog_loading_continue= (TextView) dialog.findViewById(R.id.tv_loading_dialog_loading_continue);
        tv_loading_dialog_loading_price= (TextView) dialog.findViewById(R.id.tv_loading_dialog_loading_price);
       // The price line starts hidden; updatePrice only changes its text.
       tv_loading_dialog_loading_price.setVisibility(View.GONE);
        tv_loading_dialog_loading_cancel.setOnClickListener(this);
        tv_loading_dialog_loading_over.setOnClickListener(this);
        tv_loading_dialog_loading_continue.setOnClickListener(this);
    }

    /**
     * Puts the views into the waiting state: hint text, visible counter, spinning loading image,
     * cancel shown, over/continue hidden.
     */
    private void callOut(){
        tv_loading_dialog_loading_hint.setText("正在通知附近的司机");
        tv_loading_dialog_loading.setVisibility(View.VISIBLE);
        iv_loading_dialog_loading.setImageResource(R.drawable.loading);
        ll_loading_dialog_loading_over_or_continue.setVisibility(View.GONE);
        tv_loading_dialog_loading_cancel.setVisibility(View.VISIBLE);
        Animation animation= AnimationUtils.loadAnimation(context,R.anim.dialog_load);
        animation.setInterpolator(new LinearInterpolator());
        iv_loading_dialog_loading.startAnimation(animation);
        // The one-second sleeps run off the UI thread; each tick goes through the handler because
        // the views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With maxTime 60 the messages are 60, 59, …, 1, 0; the final 0 is what the
                // handler treats as the timeout.
                for (int i=maxTime;i>-1;i--) {
                    // Checked before sending, so a cancel also suppresses the zero message and the
                    // timeout view never appears.
                    if(isStop)break;
                    handler.sendEmptyMessage(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        // Cancel stops the spinner, dismisses, reports 0 and stops the countdown so no later tick
        // reaches the dismissed dialog.
        if(tv_loading_dialog_loading_cancel==view){//取消订单
            iv_loading_dialog_loading.clearAnimation();
            dialog.dismiss();
            if(onDialogTakingTaxiListening!=null){//订单取消
                onDialogTakingTaxiListening.onType(0);
            }
            isStop=true;
        }else if(tv_loading_dialog_loading_over==view){//关闭
            dialog.dismiss();
            if(onDialogTakingTaxiListening!=null){//订单取消
                onDialogTakingTaxiListening.onType(0);
            }
        }else if(tv_loading_dialog_loading_continue==view){//继续等待
            dialog.dismiss();
            if(onDialogTakingTaxiListening!=null){
                onDialogTakingTaxiListening.onType(1);
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so DialogTakingTaxi
     * must be created on the UI thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // msg.what carries the seconds left; any nonzero value just updates the counter text.
            if(msg.what!=0) {
                tv_loading_dialog_loading.setText(msg.what + "");
            }else{
                tv_loading_dialog_loading_hint.setText("附近暂时没有司机");
                iv_loading_dialog_loading.setImageResource(R.drawable.point_green);
                tv_loading_dialog_loading_cancel.setVisibility(View.GONE);
                iv_loading_dialog_loading.clearAnimation();
                tv_loading_dialog_loading.setVisibility(View.GONE);
                ll_loading_dialog_loading_over_or_continue.setVisibility(View.VISIBLE);
              // The listener hears nothing until the user taps over (0) or continue (1).
            }
        }
    };

    /**
     * Stops the countdown and dismisses without calling the listener.
     */
    public void hide(){
        if(dialog!=null) {
            isStop = true;
            dialog.dismiss();
        }
    }

    public void setOnDialogTakingTaxiListening(OnDialogTakingTaxiListening takingTaxiListening){
        this.onDialogTakingTaxiListening=takingTaxiListening;
    }
    /**
     * For example "12" is shown as "约 12 元".
     */
    public void updatePrice(String price){
        tv_loading_dialog_loading_price.setText("约 "+price+" 元");
    }

    public interface OnDialogTakingTaxiListening{
        void onType(int type);//0表示订单取消 1表示继续等待
    }
}
