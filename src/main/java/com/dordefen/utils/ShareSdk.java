/*
 * Shows the ShareSDK one-key share dialog built from an OnekeyShareEntity. The SDK is initialised
 * on every call, then the title and text are copied, an image is picked from three cases, and the
 * url is set only when present.
 */
package com.dordefen.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordefen.constant.Constant;
import com.dordefen.entity.OnekeyShareEntity;

public class ShareSdk {
	public static void showShare(final Context context,
			OnekeyShareEntity oksEntity) {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(oksEntity.getTitle());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(oksEntity.getText());

		String path = oksEntity.getImage();
		// The literal text "null" counts as missing, just like null and empty, and the app logo on
		// the server is used instead.
		if (path == null || path.equals("null") || path.equals("")) {
			oks.setImageUrl(Constant.url + "/images/mieboo_applogo96.png");
		} else {
			// A path under Constant.url is sent as a remote URL and any other path as a local
			// file, e.g. Constant.url + "/images/a.png" goes to setImageUrl and "/sdcard/a.png" to
			// setImagePath.
			if (path.startsWith(Constant.url)) {
				oks.setImageUrl(path);
			} else {
				oks.setImagePath(path);
			}
		}

		// url在微信、微博，Facebook等平台中使用
		String url = oksEntity.getUrl();
		// With a null, "null" or empty url, setUrl is never called.
		if (url == null || url.equals("null") || url.equals("")) {
		} else {
			oks.setUrl(url);
		}

		// 以对话框模式显示分享界面
		oks.setDialogMode();
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				if (platform.getName().equals(SinaWeibo.NAME)) {
				} else if (platform.getName().equals(WechatMoments.NAME)) {
				}
			}
		});
		oks.show(context);

	}
}
