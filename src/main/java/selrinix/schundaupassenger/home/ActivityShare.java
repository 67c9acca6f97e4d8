/*
 * Runs a two-step share flow. Tapping either share view posts the user id to fetch share content
 * under tag 27. The reply is opened in the share panel with the app icon as thumbnail, limited to
 * QQ, QZone, WeChat and WeChat Moments. When the share SDK reports success, the listener posts a
 * second request under tag 31, and that reply's message is shown as a toast. onActivityResult
 * forwards activity results to the share SDK, which its platform callbacks depend on.
 */
package selrinix.schundaupassenger.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.xutils.http.RequestParams;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;
import selrinix.schundaupassenger.base.BaseEntity;
import selrinix.schundaupassenger.entity.ShareEntity;
import selrinix.schundaupassenger.network.MsgEntity;
import selrinix.schundaupassenger.tools.LoadingDialog;
import selrinix.schundaupassenger.tools.PreferenceUtils;

public class ActivityShare extends BaseActivity {
	private TextView tv_activity_share, tv_activity_login_go_share;

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle("分享");
		inflateLaout(R.layout.activity_share);
	}

	@Override
	protected void initView() {
		tv_activity_share = (TextView) findViewById(R.id.tv_activity_share);
		tv_activity_login_go_share = (TextView) findViewById(R.id.tv_activity_login_go_share);
		tv_activity_share.setOnClickListener(this);
		tv_activity_login_go_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == tv_activity_share || view == tv_activity_login_go_share) {
			// The waiting dialog is started before the share-content request is posted.
			LoadingDialog.StartWaitingDialog(this);
			RequestParams requestParams = new RequestParams(getUrl("/other_vc/shareurl"));
			requestParams.addBodyParameter("id", PreferenceUtils.getUser(this).id);
			onRequestPost(27, requestParams, new ShareEntity());

		}
	}

	@Override
	public void onSuccess(BaseEntity baseEntity, int tag) {
		super.onSuccess(baseEntity, tag);
		if (27 == tag) {
			// The thumbnail is decoded from the launcher icon each time a share-content reply
			// arrives.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
			UMImage thumb =
					new UMImage(this, bitmap);

			ShareEntity shareEntity = (ShareEntity) baseEntity;
			// umShareListener is an instance field set up when the activity is constructed, so it
			// is already assigned here even though it is declared below this method.
			new ShareAction(this).withTitle(shareEntity.sharetitle)
					.withText(shareEntity.shareText)
					.withTargetUrl(shareEntity.shareurl)
					.withMedia(thumb)
					.setDisplayList(SHARE_MEDIA.QQ,
							SHARE_MEDIA.QZONE,
							SHARE_MEDIA.WEIXIN,
							SHARE_MEDIA.WEIXIN_CIRCLE)
					.setCallback(umShareListener)
					.open();
		} else if (31 == tag) {
			// The cast relies on the tag 31 request having been posted with a MsgEntity.
			MsgEntity msgEntity = (MsgEntity) baseEntity;
			showToast(msgEntity.message);

		}
	}

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Only a successful share reaches this request; error and cancel just show a toast and
			// send nothing.
			LoadingDialog.StartWaitingDialog(ActivityShare.this);
			RequestParams requestParams = new RequestParams(getUrl("/other_vc/share_discount"));
			requestParams.addBodyParameter("userid", PreferenceUtils.getUser(ActivityShare.this).id);
			// sharetype is sent as 1 along with the user id, and the reply is parsed as a
			// MsgEntity under tag 31.
			requestParams.addBodyParameter("sharetype", "1");
			onRequestPost(31, requestParams, new MsgEntity());

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			showToast("分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			showToast("分享取消了");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The share SDK receives every activity result after the base class has handled it.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	public static void launchActivity(BaseActivity context) {
		Intent intent = new Intent(context, ActivityShare.class);
		context.startActivity(intent);
	}
}
