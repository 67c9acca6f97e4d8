/*
 * Lets the user get an image from the camera or the gallery through a bottom popup, optionally
 * square-crops it, and reports the resulting file path to a listener. The constructor shows the
 * popup at once. Each button plays the exit animation, dismisses the popup, then starts the
 * matching activity with one of three request codes. The hosting activity must forward its results
 * to onActivityResult. That method resolves a path from the gallery URI or the camera's temp file,
 * then either calls the listener or launches the crop. The crop's returned bitmap is saved as a
 * JPEG to a second temp file. pictureFile and mImageFilePath carry those files across the separate
 * activity results.
 */
package selrinix.schundaupassenger.tools;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import selrinix.schundaupassenger.R;
import selrinix.schundaupassenger.base.BaseActivity;

public class ImageManager {
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; public so the
	 * host activity can route results back here.
	 */
	public static int Intent_Flag_From_Gallery=110;
	public static int Intent_Flag_From_Camera=111;
	public static int Intent_Flag_From_Crop=112;
	private PopupWindow mPopupWindow;
	/**
	 * Path of the temp file that receives the cropped bitmap; set by createImageFile just before
	 * each crop and read when the crop result arrives.
	 */
	private String mImageFilePath;
	/**
	 * Camera output file, created on the first capture and reused by later captures of this
	 * instance.
	 */
	private File pictureFile;
	private BaseActivity mActivity;
	/**
	 * When true, every picked or captured image goes through the crop step before the listener
	 * hears of it.
	 */
	private boolean isClip;
	private OnImageGetListening onImageGetListening;

	public ImageManager(BaseActivity activity, OnImageGetListening onImageGetListening,boolean isClip){
		this.isClip=isClip;
		this.onImageGetListening=onImageGetListening;
		mActivity=activity;
		showPopupWindow();
	}

	private void startGalleryIntent() {
		if (isSDExist()) {
			Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
			albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			mActivity.startActivityForResult(albumIntent, Intent_Flag_From_Gallery);
		}
	}
	/**
	 * The file must exist before launch because the camera writes the full image to the
	 * EXTRA_OUTPUT URI instead of returning it.
	 */
	private void startCameraCapture() {
		if (isSDExist() && createFileOnSDCard()) {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri imageUri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				imageUri = FileProvider.getUriForFile(mActivity, "selrinix.schundaupassenger.FileProvider", pictureFile);
			} else {
				imageUri = Uri.fromFile(pictureFile);
			}
			takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			mActivity.startActivityForResult(takePictureIntent, Intent_Flag_From_Camera);
		}
	}

	/**
	 * Shows a toast when external storage is not mounted; both launchers then do nothing else.
	 */
	private boolean isSDExist() {
		boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (!isSDCardExist) {
			Toast.makeText(mActivity, "请检查是否插入内存卡",Toast.LENGTH_SHORT).show();
		}
		return isSDCardExist;
	}

	/**
	 * Returns true if the file already exists or was just created; createTempFile inserts a unique
	 * number between the prefix and ".jpg" in the external cache dir.
	 */
	protected boolean createFileOnSDCard() {
		boolean isCreateFileOnSDSuccess = false;
		if (pictureFile == null) {
			try {
				String imageFileName = "IMG_community";
                pictureFile = File.createTempFile(imageFileName, ".jpg",	mActivity.getExternalCacheDir());
				isCreateFileOnSDSuccess = true;
			} catch (IOException e) {
				isCreateFileOnSDSuccess = false;
				Toast.makeText(mActivity, "请检查是否插入内存卡",Toast.LENGTH_SHORT).show();
			}
		} else {
			isCreateFileOnSDSuccess = true;
		}
		return isCreateFileOnSDSuccess;
	}

	public File getmImageFile() {
		return pictureFile;
	}

	/**
	 * Uses only the request code and intent, not the result code; call it from the activity's
	 * onActivityResult.
	 */
	public void onActivityResult(int requestCode,Intent intent){
		if (requestCode == Intent_Flag_From_Gallery) {
			// A null intent means the gallery returned nothing, for example when the user backed
			// out.
			if (intent == null) {
				Toast.makeText(mActivity, "照片读取失败", Toast.LENGTH_SHORT).show();
			} else if (intent.getData() != null){
				String filePath = "";
				try {
                    String[] projection = {MediaStore.Images.Media.DATA};
					// Resolves the content URI to a filesystem path by reading the DATA column of
					// the first row.
					Cursor mCursor =mActivity.getContentResolver().query(intent.getData(), projection, null, null, null);
					int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					mCursor.moveToFirst();
					filePath = mCursor.getString(column_index);
					mCursor.close();
				} catch (Exception e) {
					// When both the query and the fallback fail, filePath stays empty and the pick
					// is reported as failed below.
					if (!TextUtils.isEmpty(intent.getDataString()) && intent.getDataString().startsWith("file://")) {
						filePath = intent.getDataString().replace("file://", "");
					}
				}
				if (TextUtils.isEmpty(filePath)) {
					Toast.makeText(mActivity, "照片读取失败", Toast.LENGTH_SHORT).show();
				} else if(isClip) {
					// Each crop gets a new output file, remembered in mImageFilePath until the
					// crop result comes back.
					createImageFile();
					startCropPicture(filePath);
				}else{
					if(onImageGetListening!=null) onImageGetListening.onImageUrl(filePath);
				}
			}
		} else if (requestCode == Intent_Flag_From_Camera) {
			// Camera results are handled without checking whether the capture was cancelled, so
			// pictureFile may point to an empty file.
			if(isClip) {
				createImageFile();
				startCropPicture(pictureFile.getAbsolutePath());
			}else{
				if(onImageGetListening!=null) onImageGetListening.onImageUrl(pictureFile.getAbsolutePath());
			}
		} else if (requestCode == Intent_Flag_From_Crop) {
			// With return-data set, the crop activity sends back the 150x150 bitmap in the "data"
			// extra.
			Bundle extras = intent.getExtras();
			if (extras != null) {
				Bitmap thePic = extras.getParcelable("data");
				// try-with-resources closes the stream; the JPEG is written at quality 100 before
				// the listener gets its path.
				try (FileOutputStream out = new FileOutputStream(mImageFilePath)) {
					assert thePic != null;
					thePic.compress(Bitmap.CompressFormat.JPEG, 100, out);
					if(onImageGetListening!=null) onImageGetListening.onImageUrl(mImageFilePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Launches the system crop action with 1:1 aspect and 150x150 output; return-data makes the
	 * bitmap arrive in the result intent, not in a file.
	 */
	private void startCropPicture(String filePath) {
		Intent mIntent = new Intent("com.android.camera.action.CROP");
		Uri imageUri = Uri.fromFile(new File(filePath));
		// Below API 24 the file URI is kept; from 24 on it is replaced by a FileProvider URI with
		// a read grant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			imageUri = FileProvider.getUriForFile(mActivity, "selrinix.schundaupassenger.FileProvider", new File(filePath));
		}
		mIntent.setDataAndType(imageUri, "image/*");
		mIntent.putExtra("crop", "true");
		mIntent.putExtra("aspectX", 1);
		mIntent.putExtra("aspectY", 1);
		mIntent.putExtra("outputX", 150);
		mIntent.putExtra("outputY", 150);
		mIntent.putExtra("scale", true);
		mIntent.putExtra("return-data", true);
		mIntent.putExtra("noFaceDetection", true);
		mActivity.startActivityForResult(mIntent, Intent_Flag_From_Crop);
	}

	/**
	 * Creates a new temp file in the external cache dir on every call and stores its absolute
	 * path.
	 */
	private void createImageFile() {
		File file = null;
		try {
			String imageFileName = "IMG_community";
			file = File.createTempFile(imageFileName, ".jpg", mActivity.getExternalCacheDir());
		} catch (IOException e) {
			e.printStackTrace();
		}
		mImageFilePath = file.getAbsolutePath();
	}

	/**
	 * Full-screen transparent popup anchored to the bottom of the decor view; the inner panel
	 * slides in with popup_enter.
	 */
	public void showPopupWindow(){
		View layout = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_img, null);
		final LinearLayout ll_head_img_popupwindow_1 = (LinearLayout) layout.findViewById(R.id.ll_head_img_popupwindow_1);

		mPopupWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setFocusable(true);
		// Focusable and outside-touchable together with the background drawable let outside taps
		// and back dismiss the popup without any callback.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));

		Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.popup_enter);
		ll_head_img_popupwindow_1.startAnimation(animation);

		mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

		assert layout != null;
		layout.findViewById(R.id.take_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal waits for the exit animation so it stays visible; posting moves
				// dismiss and launch out of the animation-end callback.
				Animation animation = AnimationUtils.loadAnimation(mActivity,R.anim.popup_exit);
				ll_head_img_popupwindow_1.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Handler handler = new Handler();
						handler.post(new Runnable() {
							@Override
							public void run() {
								mPopupWindow.dismiss();
								startCameraCapture();
							}
						});
					}
				});
			}
		});

		layout.findViewById(R.id.choose_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(mActivity,	R.anim.popup_exit);
				ll_head_img_popupwindow_1.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Handler handler = new Handler();
						handler.post(new Runnable() {
							@Override
							public void run() {
								mPopupWindow.dismiss();
								startGalleryIntent();
							}
						});
					}
				});
			}
		});

		// Cancel only dismisses; the listener is never called.
		layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(mActivity,	R.anim.popup_exit);
				ll_head_img_popupwindow_1.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mPopupWindow.dismiss();
					}
				});
			}
		});
	}

	/**
	 * Receives the absolute path of the picked, captured or cropped image.
	 */
	public interface OnImageGetListening{
		void onImageUrl(String url);
	}
}
