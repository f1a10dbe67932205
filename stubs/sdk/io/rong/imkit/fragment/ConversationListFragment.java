// Stand-in for the RongCloud IM SDK, which no registry serves: the conversation list, a ListView built in code over the
// conversations RongIM keeps (of the types named as query keys in the Uri), titled through the user info
// cache or provider when they know the peer, else with the title given to startPrivateChat.
package io.rong.imkit.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ConversationListFragment extends Fragment implements Handler.Callback,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private Uri uri;
	private final Set<String> types = new HashSet<String>();
	private final Handler handler = new Handler(Looper.getMainLooper(), this);
	private ArrayAdapter<Conversation> adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			handler.sendEmptyMessage(0);
		}
	};

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	protected void initFragment(Uri uri) {
		types.clear();
		if (uri != null) {
			// Only the parameter names are read. RongCloud uses the "true" or "false" value given
			// with each type to decide whether that type is aggregated; here that value is
			// ignored, so each listed type shows its conversations one per row.
			types.addAll(uri.getQueryParameterNames());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		// Each row uses Android's two-line item to show the peer's name and the time of the last
		// startPrivateChat. It has no last message, portrait or unread badge, as RongCloud's own
		// list shows.
		adapter = new ArrayAdapter<Conversation>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				view = super.getView(position, view, parent);
				Conversation c = getItem(position);
				UserInfo u = RongIM.getInstance().getUserInfo(c.getTargetId());
				((TextView) view.findViewById(android.R.id.text1)).setText(u != null && u.getName() != null ? u.getName() : c.getConversationTitle());
				((TextView) view.findViewById(android.R.id.text2)).setText(format.format(new Date(c.getSentTime())));
				return view;
			}
		};
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		initFragment(uri);
		RongIM.getInstance().registerConversationObserver(observer);
		return list;
	}

	@Override
	public void onDestroyView() {
		RongIM.getInstance().unregisterConversationObserver(observer);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			refresh();
		}
	}

	public boolean onBackPressed() {
		return false;
	}

	public boolean handleMessage(Message message) {
		refresh();
		return true;
	}

	/** Opens the conversation again: it moves to the top with the current time. */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Conversation c = adapter.getItem(position);
		RongIM.getInstance().startPrivateChat(getActivity(), c.getTargetId(), c.getConversationTitle());
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final Conversation c = adapter.getItem(position);
		new AlertDialog.Builder(getActivity()).setItems(new String[] { "删除会话" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				RongIM.getInstance().removeConversation(c);
			}
		}).show();
		return true;
	}

	/** Shows the conversations; while the list is on screen they no longer count as unread. */
	public void makeUiConversationList(List<Conversation> conversations, Context context) {
		if (adapter == null) {
			return;
		}
		adapter.clear();
		adapter.addAll(conversations);
		if (isResumed() && getUserVisibleHint()) {
			RongIM.getInstance().clearMessagesUnreadStatus(conversations);
		}
	}

	private void refresh() {
		List<Conversation> shown = new ArrayList<Conversation>();
		for (Conversation c : RongIM.getInstance().getConversationList()) {
			if (types.isEmpty() || types.contains(c.getConversationType().getName())) {
				shown.add(c);
			}
		}
		makeUiConversationList(shown, getActivity());
	}

	// The events below all redraw the list from what RongIM keeps.
	public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus event) {
		refresh();
	}

	public void onEventMainThread(Event.OnMessageSendErrorEvent event) {
		refresh();
	}

	public void onEventMainThread(Event.PublicServiceFollowableEvent event) {
		refresh();
	}

	public void onEventMainThread(Event.ConversationTopEvent event) throws IllegalAccessException {
		refresh();
	}

	public void onEventMainThread(Event.ConversationNotificationEvent event) {
		refresh();
	}

	public void onEventMainThread(Event.ConversationUnreadEvent event) {
		refresh();
	}

	public void onEventMainThread(Event.ConversationRemoveEvent event) {
		refresh();
	}

	public void onEventMainThread(Event.MessageListenedEvent event) {
		refresh();
	}

	public void onEventMainThread(Event.MessagesClearEvent event) {
		refresh();
	}

	public void onEventMainThread(Event.MessageDeleteEvent event) {
		refresh();
	}

	public void onEventMainThread(Event.ConnectEvent event) {
		refresh();
	}

	public void onEventMainThread(Event.CreateDiscussionEvent event) {
		refresh();
	}

	public void onEventMainThread(Event.QuitDiscussionEvent event) {
		refresh();
	}

	public void onEventMainThread(io.rong.imlib.model.Message event) {
		refresh();
	}

	public void onEventMainThread(Event.QuitGroupEvent event) {
		refresh();
	}

	public void onEventMainThread(UserInfo event) {
		refresh();
	}

	public void onEventMainThread(PublicServiceProfile event) {
		refresh();
	}

	public void onEventMainThread(Group event) {
		refresh();
	}

	public void onEventMainThread(Discussion event) {
		refresh();
	}

	public void onEventMainThread(Event.OnReceiveMessageEvent event) {
		refresh();
	}

	public void onEventMainThread(MessageContent event) {
		refresh();
	}
}
