// Stand-in for the RongCloud IM SDK, which no registry serves: with no chat server, connect accepts any token but "" and the
// placeholder "1" and reports the token back as the user id; startPrivateChat keeps the conversation
// (peer id, title, time), counted unread until the conversation list shows it; logout drops both.
package io.rong.imkit;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RongIM {
	private static final RongIM instance = new RongIM();
	static Context context;
	static String userId;
	static RongIMClient.OnReceiveMessageListener messageListener;
	static RongIMClient.OnReceivePushMessageListener pushListener;
	static ConversationBehaviorListener behaviorListener;
	private static UserInfoProvider provider;
	private static boolean cacheProvided;
	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private final DataSetObservable observable = new DataSetObservable();
	private OnReceiveUnreadCountChangedListener unreadListener;
	private List<Conversation.ConversationType> unreadTypes;
	private int unread;

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLongClick(Context context, View view, Message message);

		boolean onMessageLinkClick(Context context, String link);
	}

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener l) {
		messageListener = l;
	}

	public static void setOnReceivePushMessageListener(RongIMClient.OnReceivePushMessageListener l) {
		pushListener = l;
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener l) {
		behaviorListener = l;
	}

	public static void setUserInfoProvider(UserInfoProvider p, boolean isCacheUserInfo) {
		provider = p;
		cacheProvided = isCacheUserInfo;
		instance.observable.notifyChanged();
	}

	/** Answers on the calling thread. */
	public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
		if (context == null) {
			callback.onError(RongIMClient.ErrorCode.NOT_INIT);
		} else if (TextUtils.isEmpty(token) || token.equals("1")) {
			callback.onTokenIncorrect();
		} else {
			userId = token;
			callback.onSuccess(token);
		}
		return instance;
	}

	public static String getCurrentUserId() {
		return userId;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
		observable.notifyChanged();
	}

	/** The cached user, else the provider's answer, else null. */
	public UserInfo getUserInfo(String id) {
		UserInfo u = RongContext.getInstance().getUserInfoCache().get(id);
		if (u == null && provider != null && (u = provider.getUserInfo(id)) != null && cacheProvided) {
			RongContext.getInstance().getUserInfoCache().put(id, u);
		}
		return u;
	}

	/** Tells the listener the current unread count of those types at once, then whenever it changes. */
	public synchronized void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener l,
			Conversation.ConversationType... types) {
		unreadListener = l;
		unreadTypes = Arrays.asList(types);
		unread = -1;
		countUnread();
	}

	/**
	 * Unlike RongIM, which opens the chat screen for the peer, this stub starts no activity and
	 * never uses the context. It only records the conversation at the top of the kept list.
	 */
	public synchronized void startPrivateChat(Context c, String targetUserId, String title) {
		Conversation conv = null;
		for (Conversation x : conversations) {
			if (x.getTargetId().equals(targetUserId)) {
				conv = x;
			}
		}
		if (conv == null) {
			conv = new Conversation(Conversation.ConversationType.PRIVATE, targetUserId);
		}
		conversations.remove(conv);
		conv.setConversationTitle(title);
		conv.setSentTime(System.currentTimeMillis());
		// The unread count is fixed at one per start, whereas RongCloud counts the messages
		// actually received. The unread total is therefore the number of conversations started
		// since the list last showed them; for example, two peers opened gives 2.
		conv.setUnreadMessageCount(1);
		conversations.add(0, conv);
		changed();
	}

	/** The kept conversations, latest first. */
	public synchronized List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(conversations);
	}

	public synchronized int getUnreadCount() {
		int n = 0;
		for (Conversation c : conversations) {
			if (unreadTypes == null || unreadTypes.contains(c.getConversationType())) {
				n += c.getUnreadMessageCount();
			}
		}
		return n;
	}

	public synchronized void removeConversation(Conversation conversation) {
		conversations.remove(conversation);
		changed();
	}

	/** Called by the conversation list for the conversations it has shown. */
	public synchronized void clearMessagesUnreadStatus(List<Conversation> shown) {
		for (Conversation c : shown) {
			c.setUnreadMessageCount(0);
		}
		countUnread();
	}

	public synchronized void logout() {
		userId = null;
		conversations.clear();
		changed();
	}

	public void registerConversationObserver(DataSetObserver o) {
		observable.registerObserver(o);
	}

	public void unregisterConversationObserver(DataSetObserver o) {
		observable.unregisterObserver(o);
	}

	private void changed() {
		observable.notifyChanged();
		countUnread();
	}

	private void countUnread() {
		int n = getUnreadCount();
		if (unreadListener != null && n != unread) {
			unread = n;
			unreadListener.onMessageIncreased(n);
		}
	}
}
