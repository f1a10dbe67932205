// Stand-in for the Mob SMSSDK verification code SDK, which no registry serves: looks a string resource up by name in the app's resources.
package cn.smssdk.framework.utils;

import android.content.Context;

public class R {
	/** 0 when the app has no string of that name. */
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
