/*
 * Gets a portrait from the gallery (request 101) or the camera (102), copies it into a working
 * folder, and sends it to ClipPictureActivity for a square clip (202). The clipped file is
 * decoded, stored on App's user, and uploaded as Base64 through UpdateMyInfoTask, and the activity
 * returns result 1. AddserviceActivity also uses the static picDir and copyImage. The working
 * folder is handed to PhotoUtil.deleteAllFiles in onDestroy.
 */
package com.dordefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.mieboo.R;
import com.dordefen.app.App;
import com.dordefen.entity.UserEntity;
import com.dordefen.task.UpdateMyInfoTask;
import com.dordefen.utils.PhotoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 更换头像：从相册选或拍照，裁成正方形，存到 App 的用户并上传；返回 resultCode 1。
 */
public class SelectPictureActivity extends Activity implements OnClickListener {
	public static final String PORTRAIT = "/sdcard/Mieboo/portrait/";
	App app;
	String phone;
	String dir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		app = (App) getApplication();
		// This may be null; the user's own phone is then used at upload time.
		phone = getIntent().getStringExtra("phone");
		dir = picDir(this, PORTRAIT, "portrait");
		findViewById(R.id.select_album_btn).setOnClickListener(this);
		findViewById(R.id.select_camera_btn).setOnClickListener(this);
		findViewById(R.id.select_cancel_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_album_btn:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
			break;
		case R.id.select_camera_btn:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 102);
			break;
		case R.id.select_cancel_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results are ignored for all three requests.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case 101:
			clip(copyImage(this, data.getData(), dir));
			break;
		case 102:
			// 不指定输出文件时相机把缩略图放在 "data" 里
			Bitmap photo = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
			// The camera thumbnail is written as camera.jpg in the working folder, replacing any
			// earlier one.
			clip(photo == null ? null : saveBitmap(photo, dir + "camera.jpg"));
			break;
		case 202:
			// ClipPictureActivity returns the saved file's path under picturepath.
			Bitmap portrait = BitmapFactory.decodeFile(data.getStringExtra("picturepath"));
			UserEntity ue = app.getUserEntity();
			ue.setPortraotUri(portrait);
			app.setUserEntity(ue);
			if (phone == null) {
				phone = ue.getPhone();
			}
			// The upload and its toast use the application context because this activity finishes
			// before the upload completes.
			final Context ctx = getApplicationContext();
			new UpdateMyInfoTask(ctx, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Toast.makeText(ctx, "头像上传成功", Toast.LENGTH_SHORT).show();
				}
			}, 0, App.bitmapToBase64(portrait), phone).execute();
			// MyinfoActivity 收到 1 后从 App 的用户重新读头像
			setResult(1);
			finish();
			break;
		}
	}

	private void clip(String path) {
		if (path == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Screen width on both sides with type 0 gives a square frame.
		int width = getResources().getDisplayMetrics().widthPixels;
		Intent intent = new Intent(this, ClipPictureActivity.class);
		intent.putExtra("imgpath", path);
		intent.putExtra("clipwidth", width);
		intent.putExtra("clipheight", width);
		intent.putExtra("cliptype", 0);
		intent.putExtra("filedir", dir);
		startActivityForResult(intent, 202);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The working folder holds the copied images, camera.jpg and the clip, all already used by
		// the time the activity is destroyed.
		PhotoUtil.deleteAllFiles(new File(dir));
	}

	/**
	 * 图片目录：path 可写就用它，否则用应用自己的外部目录 sub。以 "/" 结尾。
	 */
	public static String picDir(Context context, String path, String sub) {
		File d = new File(path);
		d.mkdirs();
		if (!d.canWrite()) {
			d = context.getExternalFilesDir(sub);
		}
		return d.getAbsolutePath() + "/";
	}

	/**
	 * 把选中的图片（content:// 或 file://）复制出来并缩放到 dir，返回新文件路径；失败返回 null。
	 */
	public static String copyImage(Context context, Uri uri, String dir) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			// The stream is first copied to a fixed cache file so PhotoUtil.scal can work from a
			// plain path. Each call overwrites that file.
			File tmp = new File(context.getCacheDir(), "pick.jpg");
			FileOutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			// Copying stops at end of stream, when read returns -1.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return PhotoUtil.scal(tmp.getPath(), dir);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String saveBitmap(Bitmap bm, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			// Quality 100 keeps the small thumbnail as sharp as possible before it is clipped.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
