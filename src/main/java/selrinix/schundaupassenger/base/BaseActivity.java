/*
 * Base for the app's screens. It inflates a shared frame of title bar plus content area, then
 * hands over to subclasses from onCreate by calling init and then initView. Subclasses place their
 * layout with inflateLaout, adjust the bar with the title setters, and send POST requests whose
 * results come back to onSuccess and onFailure; the base versions close the loading dialog. Every
 * instance registers with CloseMe on create and unregisters on destroy, so the whole stack can be
 * finished at once.
 */
package selrinix.schundaupassenger.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.xutils.http.RequestParams;
import org.xutils.x;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.network.MsgEntity;
import selrinix.schundaupassenger.network.RequsetUtils;
import selrinix.schundaupassenger.tools.CloseMe;
import selrinix.schundaupassenger.tools.LoadingDialog;

/**
 * 所有页面的基类: 标题栏(左返回, 标题, 右按钮) + 内容区
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,
        RequsetUtils.OnNetRequsetListening {

    private LinearLayout ll_base_root;
    private RelativeLayout rl_base_title;
    private TextView tv_base_title_left;
    private TextView tv_base_title;
    private TextView tv_base_title_right;
    private FrameLayout fl_base_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame's views are looked up before init runs, since subclass calls there such as
        // inflateLaout and hideTitle use them.
        setContentView(R.layout.activity_base);
        ll_base_root = (LinearLayout) findViewById(R.id.ll_base_root);
        rl_base_title = (RelativeLayout) findViewById(R.id.rl_base_title);
        tv_base_title_left = (TextView) findViewById(R.id.tv_base_title_left);
        tv_base_title = (TextView) findViewById(R.id.tv_base_title);
        tv_base_title_right = (TextView) findViewById(R.id.tv_base_title_right);
        fl_base_content = (FrameLayout) findViewById(R.id.fl_base_content);
        tv_base_title_left.setOnClickListener(this);
        CloseMe.add(this);
        // init must come before initView, because the subclass layout's views exist only once init
        // has inflated them into the content area.
        init(savedInstanceState);
        initView();
    }

    /**
     * 填充布局, 设置标题
     */
    protected abstract void init(Bundle savedInstanceState);

    /**
     * 查找控件, 加载数据
     */
    protected abstract void initView();

    /**
     * 把页面布局放进内容区
     */
    public void inflateLaout(int layout) {
        // attachToRoot true adds the layout straight into the content frame, so subclasses find
        // its views with the activity's findViewById.
        LayoutInflater.from(this).inflate(layout, fl_base_content, true);
    }

    public void hideTitle() {
        rl_base_title.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        tv_base_title.setText(title);
    }

    /**
     * @param isShow   是否显示左边按钮
     * @param drawable 左边图标, -1 表示没有
     * @param text     左边文字
     */
    public void setTitleLeft(boolean isShow, int drawable, String text) {
        tv_base_title_left.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // A drawable of -1 becomes 0, which clears the left icon; any other value is used as a
        // drawable resource id.
        tv_base_title_left.setCompoundDrawablesWithIntrinsicBounds(-1 == drawable ? 0 : drawable, 0, 0, 0);
        tv_base_title_left.setText(text);
    }

    /**
     * @param drawable 右边图标, -1 表示没有
     * @param text     右边文字
     * @return 右边按钮, 点击由本页面处理
     */
    public TextView setTitleRight(int drawable, String text) {
        tv_base_title_right.setVisibility(View.VISIBLE);
        tv_base_title_right.setCompoundDrawablesWithIntrinsicBounds(-1 == drawable ? 0 : drawable, 0, 0, 0);
        tv_base_title_right.setText(text);
        // Clicks arrive in onClick, whose base version ignores this button, so a subclass must
        // override onClick to react to it.
        tv_base_title_right.setOnClickListener(this);
        return tv_base_title_right;
    }

    /**
     * 背景透明, 显示下面的页面
     */
    public void isTransparency() {
        ll_base_root.setBackgroundColor(Color.TRANSPARENT);
    }

    public String getUrl(String path) {
        // Appends the path directly to the base_url string resource, with no separator added.
        return getString(R.string.base_url) + path;
    }

    public void onRequestPost(int tag, RequestParams params, BaseEntity entity) {
        // RequsetUtils gets the entity to fill and this activity as listener. The tag comes back
        // in the callbacks so one screen can tell its requests apart.
        x.http().post(params, new RequsetUtils(entity, this, tag));
    }

    @Override
    public void onSuccess(BaseEntity baseEntity, int tag) {
        // Subclasses overriding onSuccess or onFailure should call super so the waiting dialog is
        // dismissed.
        LoadingDialog.stop_WaitingDialog();
    }

    @Override
    public void onFailure(MsgEntity msgEntity, int tag) {
        LoadingDialog.stop_WaitingDialog();
        showToast(msgEntity.message);
    }

    @Override
    public void onClick(View view) {
        // Only the left title button is handled here; subclasses call super.onClick to keep that
        // behaviour, as GuideActivity does.
        if (view == tv_base_title_left) {
            finish();
        }
    }

    /**
     * 可在任意线程调用
     */
    public void showToast(final String msg) {
        // runOnUiThread runs at once when already on the main thread and posts to it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super means CloseMe no longer lists an activity that is being
        // destroyed.
        CloseMe.remove(this);
        super.onDestroy();
    }
}
