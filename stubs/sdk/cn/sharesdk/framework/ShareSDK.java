// Stand-in for the ShareSDK share SDK, which no registry serves: keeps the shares made on this device, latest last.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {
	private static final List<Platform.ShareParams> shares = new ArrayList<Platform.ShareParams>();

	/** There is no share server to register the app with. */
	public static void initSDK(Context context) {
	}

	public static List<Platform.ShareParams> getShares() {
		return shares;
	}
}
