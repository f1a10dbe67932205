/*
 * Conversation list screen built on the messaging library's ConversationListFragment. Every
 * override here calls the superclass method with the same arguments and returns its result, so the
 * list, its clicks and its reactions to library events all behave as in the library class. The
 * only added behaviour is logging under TAG in onAttach, onBackPressed, onCreate and onDestroy.
 */
package com.dordefen.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class ConversionFragment extends ConversationListFragment {
	/**
	 * Log tag for the lifecycle messages written below.
	 */
	String TAG = "ConversionFragment";

	/**
	 * Logs before the superclass attaches, so the entry appears even if attaching fails.
	 */
	public void onAttach(Activity activity) {
		Log.i(TAG, "正在执行onAttach()方法");
		super.onAttach(activity);
	}

	/**
	 * The view comes entirely from the superclass layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public boolean onBackPressed() {
		Log.i(TAG, "正在执行onBackPressed()方法");
		return super.onBackPressed();
	}

	@Override
	protected void initFragment(Uri uri) {
		super.initFragment(uri);
	}

	@Override
	public boolean handleMessage(Message message) {
		return super.handleMessage(message);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		super.onItemClick(arg0, arg1, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		return super.onItemLongClick(arg0, arg1, position, arg3);
	}

	/**
	 * The onEventMainThread overloads are chosen by parameter type. Each one forwards to the
	 * matching superclass overload, so leaving out a super call would drop the superclass handling
	 * of that event.
	 */
	@Override
	public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
		super.onEventMainThread(status);
	}

	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.OnMessageSendErrorEvent sendErrorEvent) {
		super.onEventMainThread(sendErrorEvent);
	}

	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.PublicServiceFollowableEvent followableEvent) {
		super.onEventMainThread(followableEvent);
	}

	/**
	 * This overload declares IllegalAccessException, matching the superclass signature, so
	 * whatever calls it must allow for that exception.
	 */
	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.ConversationTopEvent topEvent)
			throws IllegalAccessException {
		super.onEventMainThread(topEvent);
	}

	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.ConversationNotificationEvent notificationEvent) {
		super.onEventMainThread(notificationEvent);
	}

	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.ConversationUnreadEvent unreadEvent) {
		super.onEventMainThread(unreadEvent);
	}

	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.ConversationRemoveEvent removeEvent) {
		super.onEventMainThread(removeEvent);
	}

	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.MessageListenedEvent listenedEvent) {
		super.onEventMainThread(listenedEvent);
	}

	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.MessagesClearEvent clearEvent) {
		super.onEventMainThread(clearEvent);
	}

	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.MessageDeleteEvent deleteEvent) {
		super.onEventMainThread(deleteEvent);
	}

	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.ConnectEvent connectEvent) {
		super.onEventMainThread(connectEvent);
	}

	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.CreateDiscussionEvent createEvent) {
		super.onEventMainThread(createEvent);
	}

	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.QuitDiscussionEvent event) {
		super.onEventMainThread(event);
	}

	/**
	 * Single incoming library messages are handled here; the OnReceiveMessageEvent overload
	 * further down handles the event form.
	 */
	@Override
	public void onEventMainThread(io.rong.imlib.model.Message message) {
		super.onEventMainThread(message);
	}

	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.QuitGroupEvent event) {
		super.onEventMainThread(event);
	}

	@Override
	public void onEventMainThread(UserInfo userInfo) {
		super.onEventMainThread(userInfo);
	}

	@Override
	public void onEventMainThread(PublicServiceProfile publicServiceProfile) {
		super.onEventMainThread(publicServiceProfile);
	}

	@Override
	public void onEventMainThread(Group groupInfo) {
		super.onEventMainThread(groupInfo);
	}

	@Override
	public void onEventMainThread(Discussion discussion) {
		super.onEventMainThread(discussion);
	}

	@Override
	public void onEventMainThread(
			io.rong.imkit.model.Event.OnReceiveMessageEvent event) {
		super.onEventMainThread(event);
	}

	@Override
	public void onEventMainThread(MessageContent content) {
		super.onEventMainThread(content);
	}

	/**
	 * Pause and resume add nothing to the superclass lifecycle.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "正在执行onDestroy()方法");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "正在执行onCreate()方法");
	}

	@Override
	public void makeUiConversationList(List<Conversation> conversations,
			Context context) {
		super.makeUiConversationList(conversations, context);
	}
}
