// Stand-in for the ShareSDK share SDK, which no registry serves: called with the platform picked and what is shared there.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
