// Stand-in for the ShareSDK share SDK, which no registry serves: a dialog with the title, text, link and image and one entry
// per platform; picking one calls the customize callback, records the share in ShareSDK.getShares()
// and toasts "分享成功".
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;

public class OnekeyShare {
	private String title, text, url, imageUrl, imagePath;
	private ShareContentCustomizeCallback callback;

	/** No platform client app is here to authorize through. */
	public void disableSSOWhenAuthorize() {
	}

	/** The share screen is always a dialog here. */
	public void setDialogMode() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		final Platform[] platforms = { new SinaWeibo(), new WechatMoments() };
		LinearLayout head = new LinearLayout(context);
		head.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		head.setPadding(pad, pad, pad, pad / 2);
		for (String s : new String[] { title, text, url }) {
			if (s != null) {
				TextView tv = new TextView(context);
				tv.setText(s);
				head.addView(tv);
			}
		}
		String image = imagePath != null ? imagePath : imageUrl;
		if (image != null) {
			ImageView iv = new ImageView(context);
			head.addView(iv, new LinearLayout.LayoutParams(pad * 4, pad * 4));
			Glide.with(context).load(image).into(iv);
		}
		new AlertDialog.Builder(context).setCustomTitle(head).setItems(new String[] { "新浪微博", "微信朋友圈" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Platform.ShareParams params = new Platform.ShareParams(platforms[which].getName(), title, text, url, imageUrl, imagePath);
						if (callback != null) {
							callback.onShare(platforms[which], params);
						}
						ShareSDK.getShares().add(params);
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("取消", null).show();
	}
}
