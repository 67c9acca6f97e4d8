/*
 * Shows a bottom popup asking for a payment choice and reports it to a listener. The constructor
 * shows the popup at once, so the listener set afterwards with setoOnPayManagerListening only has
 * to be in place before a tap. Each tap plays the exit animation, then close reports type 1 or 2
 * and dismisses. Cancel, type 0, only dismisses without calling the listener.
 */
package selrinix.schundaupassenger.tools;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;

public class PayManager implements View.OnClickListener{
    private LinearLayout ll_popupwindow;
    private TextView tv_popupwindow_pay_zfb;
    private TextView iv_popupwindow_pay_wx;
    private ImageView iv_popupwindow_pay_cancel;
    private PopupWindow mPopupWindow;
    private OnPayManagerListening onPayManagerListening;
    private BaseActivity mActivity;

    public PayManager(BaseActivity mActivity) {
        this.mActivity=mActivity;
        showPopupWindow();
    }

    /**
     * Full-screen transparent popup at the bottom of the activity's decor view; focusable,
     * outside-touchable and with a background, so outside taps dismiss it with no callback.
     */
    public void showPopupWindow(){
        View view=LayoutInflater.from(mActivity).inflate(R.layout.popupwindow_pay,null);
        ll_popupwindow= (LinearLayout) view.findViewById(R.id.ll_popupwindow);
        tv_popupwindow_pay_zfb= (TextView) view.findViewById(R.id.tv_popupwindow_pay_zfb);
        iv_popupwindow_pay_wx= (TextView) view.findViewById(R.id.iv_popupwindow_pay_wx);
        iv_popupwindow_pay_cancel= (ImageView) view.findViewById(R.id.iv_popupwindow_pay_cancel);
        tv_popupwindow_pay_zfb.setOnClickListener(this);
        iv_popupwindow_pay_wx.setOnClickListener(this);
        iv_popupwindow_pay_cancel.setOnClickListener(this);

        mPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));

        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.popup_enter);
        ll_popupwindow.startAnimation(animation);

        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // Maps taps to codes: the zfb view gives 1, the wx view gives 2, the cancel image gives 0.
        if(tv_popupwindow_pay_zfb==view){
            close(1);
        }else if(iv_popupwindow_pay_wx==view){
            close(2);
        }else if(iv_popupwindow_pay_cancel==view){
            close(0);
        }
    }

    /**
     * type is final so the posted runnable can capture it.
     */
    private void close(final int type){
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.popup_exit);
        ll_popupwindow.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Work is posted after the exit animation ends so the panel stays visible until
                // the animation finishes.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 1 and 2 reach the listener; 0 falls through to the dismiss.
                        if(1==type){
                            if(onPayManagerListening!=null)
                            onPayManagerListening.onPaySelect(type);
                        }else if(2==type){
                            if(onPayManagerListening!=null)
                            onPayManagerListening.onPaySelect(type);
                        }
                        // Dismissed after the listener returns, so the callback runs while the
                        // popup is still attached.
                        mPopupWindow.dismiss();
                    }
                });
            }
        });
    }

    public void setoOnPayManagerListening(OnPayManagerListening onPayManagerListening){
        this.onPayManagerListening=onPayManagerListening;
    }

    /**
     * Receives 1 or 2 only, since close never delivers 0.
     */
    public interface OnPayManagerListening{
        void onPaySelect(int type);//1表示支付宝 2表示微信 0表示取消
    }
}
