package com.dordefen.task;

import android.content.Context;
import android.os.Handler;

import com.dordefen.fragment.ClientsFragment;

/**
 * The add-friend request of the search result screen: the same addfriend.php call and result
 * codes (1 added, 2 failed, 3 already friends) as AddFriendTask2. The caller refreshes the friend
 * list itself on what 1, so gflhandler gets no message.
 */
public class AddFriendTask extends AddFriendTask2 {

	public AddFriendTask(Context context, ClientsFragment.GetFriendListHandler gflhandler, Handler aAFHandler, String myId,
			String friendId) {
		super(context, gflhandler, aAFHandler, myId, friendId);
	}
}
