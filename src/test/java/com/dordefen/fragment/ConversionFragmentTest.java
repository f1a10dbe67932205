/*
 * Checks the messages tab end to end: a second user opens the detail of a provider registered with
 * one service, and acting there leaves the badge next to the message tab icon showing "1". Opening
 * the tab lists the provider's chat by name and hides the badge. The RongIM logout comes first, so
 * the count starts from this test's session.
 */
package com.dordefen.fragment;

import static com.dordefen.activity.AndroidDetailActivityTest.openDetail;
import static com.dordefen.activity.AndroidDetailActivityTest.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordefen.AppTestBase;
import com.dordefen.activity.AndroidDetailActivity;
import com.dordefen.activity.MainActivity;
import com.mieboo.R;

import org.junit.Test;

import io.rong.imkit.RongIM;

public class ConversionFragmentTest extends AppTestBase {
	@Test
	public void messagesTabListsChatsAndBadgesUnread() throws Exception {
		RongIM.getInstance().logout();
		service(register("13800000001", "pw1", "张三"), "上门保洁");
		register("13800000002", "pw2", "李四");
		MainActivity main = logIn("13800000002", "pw2");
		AndroidDetailActivity d = openDetail(main);
		click(d, R.id.footer_btn3);
		click(d, R.id.close_imageview);
		// The badge the stand-in places beside the tab icon.
		View badge = ((ViewGroup) main.findViewById(R.id.id_img_message).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", ((TextView) badge).getText().toString());

		click(main, R.id.id_message_layout);
		assertTrue(texts(main.mConversationListFragment.getView()).contains("张三"));
		// Viewing the list clears the unread badge completely, to GONE, not just to zero.
		assertEquals(View.GONE, badge.getVisibility());
	}
}
