// Stand-in for the RongCloud IM SDK, which no registry serves: the user info cache, keyed by user id.
package io.rong.imkit;

import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongContext {
	private static final RongContext instance = new RongContext();
	private final Map<String, UserInfo> cache = new ConcurrentHashMap<String, UserInfo>();

	public static RongContext getInstance() {
		return instance;
	}

	public Map<String, UserInfo> getUserInfoCache() {
		return cache;
	}
}
