/*
 * Shows a non-cancelable dialog for press-and-hold voice recording and hands the result to a
 * listener. The constructor shows the dialog at once, binds its views and asks for the audio
 * permission. On the record image, pressing starts recording, moving updates the hint, and
 * releasing either discards the recording after an upward slide of more than 50 px or sends it. A
 * cancelled gesture discards it. Set the listener right after construction, since the dialog is
 * already live.
 */
package selrinix.schundaupassenger.tools;

import android.Manifest;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;

/**
 * 录音的dialog
 */

public class DialogVoice implements View.OnClickListener, View.OnTouchListener {
    private BaseActivity context;
    private ImageView iv_dialog_voice_cancel, iv_dialog_voice_record;
    private TextView tv_dialog_voice_record;
    private Dialog dialog;
    private OnVoiceUtilsListening utilsListening;
    private EaseVoiceRecorder easeVoiceRecorder;
    /**
     * The Y position of the press, the baseline for measuring upward slides.
     */
    private float downLocation;

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    public DialogVoice(BaseActivity context) {
        this.context = context;
        easeVoiceRecorder = new EaseVoiceRecorder(handler);
        // Back and outside touches don't close it; only the cancel button or a sent recording
        // dismisses it.
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(R.layout.dialog_voice);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        initView();
        callOut();
        Utils.isPermission(context, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    private void initView() {
        iv_dialog_voice_cancel = (ImageView) dialog.findViewById(R.id.iv_dialog_voice_cancel);
        tv_dialog_voice_record = (TextView) dialog.findViewById(R.id.tv_dialog_voice_record);
        iv_dialog_voice_record = (ImageView) dialog.findViewById(R.id.iv_dialog_voice_record);
        // Returning true from onTouch keeps the whole gesture (down, move, up) coming to this
        // view.
        iv_dialog_voice_record.setOnTouchListener(this);
        iv_dialog_voice_cancel.setOnClickListener(this);
    }

    private void callOut() {

    }

    @Override
    public void onClick(View view) {
        if (view == iv_dialog_voice_cancel) dialog.dismiss();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == iv_dialog_voice_record) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downLocation = motionEvent.getY();
                    tv_dialog_voice_record.setText("上划取消，松手发送");
                    easeVoiceRecorder.startRecording(context);
                    break;
                case MotionEvent.ACTION_UP:
                    tv_dialog_voice_record.setText("按住录音");
                    // Screen Y grows downward, so a negative delta is an upward slide. From a
                    // press at 400, release at 320 gives -80, which discards; release at 380 gives
                    // -20, which sends.
                    if (motionEvent.getY() - downLocation < -50) {
                        easeVoiceRecorder.discardRecording();
                    } else {
                        // stopRecoding and getVoiceFilePath run only as arguments of this call, so
                        // they are invoked only when a listener is set.
                        if (utilsListening != null)
                            utilsListening.onRecordFinish(easeVoiceRecorder.stopRecoding(), easeVoiceRecorder.getVoiceFilePath());
                        dialog.dismiss();
                    }
                    break;
                // The system took the gesture away, so the recording is dropped and the hint
                // reset.
                case MotionEvent.ACTION_CANCEL:
                    tv_dialog_voice_record.setText("按住录音");
                    easeVoiceRecorder.discardRecording();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (motionEvent.getY() - downLocation < -50) {
                        tv_dialog_voice_record.setText("松手取消");
                    } else {
                        tv_dialog_voice_record.setText("上划取消，松手发送");
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    public interface OnVoiceUtilsListening {
        /**
         * time is the int that stopRecoding returns; paht is the recorder's voice file path.
         */
        void onRecordFinish(int time, String paht);
    }

    public void setOnVoiceUtilsListening(OnVoiceUtilsListening utilsListening) {
        this.utilsListening = utilsListening;
    }
}
