/*
 * Shows one shared loading dialog with a spinning image, held in static fields so any screen can
 * start and stop it without keeping a reference. A start call builds the dialog on first use or
 * reshows a hidden one, and always reattaches the listeners. stop_WaitingDialog dismisses the
 * dialog and clears the fields, so the next start builds it again with its own context. Cancel,
 * back and home all route to that same stop.
 */
package selrinix.schundaupassenger.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import selrinix.schundaupassenger.R;

/**
 * Desc:  等待中的Dialog
 */
public class LoadingDialog {
    public  static Animation animation;
    public static ImageView iv_dialog_loadingimg;
    /**
     * Null means no dialog exists; only then do the start methods build one, using the context
     * passed on that call.
     */
    private static Dialog nDialog = null;

    public static void StartWaitingDialog(Context context) {
        if (nDialog == null) {
            View v = LayoutInflater.from(context).inflate(
                    R.layout.dialog_loading, null);
            iv_dialog_loadingimg = (ImageView) v.findViewById(R.id.iv_dialog_loadingimg);
            animation = AnimationUtils.loadAnimation(context,
                    R.anim.dialog_load_one);
            animation.setInterpolator(new LinearInterpolator());
            iv_dialog_loadingimg.startAnimation(animation);
            nDialog = new Dialog(context, R.style.loading_dialog);
            nDialog.setContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            nDialog.setCancelable(true);
            nDialog.show();
        } else {
            if (!nDialog.isShowing()) {
                iv_dialog_loadingimg.startAnimation(animation);
                nDialog.show();
            }
        }
        // Runs on both branches, replacing the previous listeners each time.
        addListener();
    }

    private static void addListener() {
        // A cancel routes through stop so the static dialog is released, not just hidden.
        nDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                LoadingDialog.stop_WaitingDialog();
            }
        });
        nDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                // Back or home stops and releases the dialog; any other key is left to the default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_HOME||keyCode==KeyEvent.KEYCODE_BACK) {
                    LoadingDialog.stop_WaitingDialog();
                    flag=true;
                }
                return  flag;//true代表自己消费处理
            }
        });
    }

    /**
     * Same as StartWaitingDialog; canceling releases the static dialog too, so a later start builds
     * a fresh one for its own screen.
     */
    public static void StartLongWaitingDialog(Context context) {
        if (nDialog == null) {
            View v = LayoutInflater.from(context).inflate(
                    R.layout.dialog_loading, null);
            iv_dialog_loadingimg = (ImageView) v.findViewById(R.id.iv_dialog_loadingimg);
            animation = AnimationUtils.loadAnimation(context,
                    R.anim.dialog_load_one);
            animation.setInterpolator(new LinearInterpolator());
            iv_dialog_loadingimg.startAnimation(animation);
            nDialog = new Dialog(context, R.style.loading_dialog);
            nDialog.setContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            nDialog.setCancelable(true);
            nDialog.show();
        } else {
            if (!nDialog.isShowing()) {
                iv_dialog_loadingimg.startAnimation(animation);
                nDialog.show();
            }
        }
        addListener();
    }

    /**
     * Does nothing when no dialog exists; it also clears the image and animation so a later start
     * never reuses views from a released dialog.
     */
    public static void stop_WaitingDialog() {
        if (animation != null && iv_dialog_loadingimg != null) {
            iv_dialog_loadingimg = null;
            animation = null;
        }
        if (nDialog != null) {
            nDialog.dismiss();
            nDialog = null;
        }
    }

}
