/*
 * Drives a client's personal centre end to end. Two accounts are set up on the server, and the
 * second logs in and reaches the first one's centre from a service detail. The test then checks
 * the profile header, the service list and the background pager. It also checks the chat, friend,
 * share and appointment buttons, and the jump from a service tile back to a detail page. Every
 * figure on screen comes from the server state built at the start, so changing a setup call
 * changes the expected text.
 */
package com.dordefen.activity;

import static com.dordefen.activity.AndroidDetailActivityTest.lastShare;
import static com.dordefen.activity.AndroidDetailActivityTest.openDetail;
import static com.dordefen.activity.AndroidDetailActivityTest.service;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.dordefen.AppTestBase;
import com.dordefen.constant.Constant;
import com.mieboo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import cn.sharesdk.framework.Platform;
import io.rong.imkit.RongIM;

public class ClientCenterActivityTest extends AppTestBase {
	@Test
	public void centerShowsProfileAndServicesAndActs() throws Exception {
		RongIM.getInstance().logout();
		String a = register("13800000001", "pw1", "张三"), b = register("13800000002", "pw2", "李四");
		post("updatenotes", "phone", "13800000001", "notes", "专业保洁十年");
		// Client a stands at 30.28,120.16 and the viewer's stored position below is 30.27,120.16.
		// A gap of 0.01° of latitude is about 1.11 km, the distance the centre and the detail page
		// show.
		post("postip", "phone", "13800000001", "ip", "1.2.3.4", "Latitude", "30.28", "Longitude", "120.16");
		String s1 = service(a, "上门保洁", "img1");
		service(a, "家电维修");
		// Two background photo uploads for a give the centre's ViewPager its count of 2.
		upload("updateclientphoto", "id", "", "client_id", a);
		upload("updateclientphoto", "id", "", "client_id", a);
		// One like from b, shown as 点赞 1.
		post("postfinger", "client_id", b, "service_id", s1);
		// Two appointments from b to a on s1, each then given a different isconfirm status;
		// together they show as 预约 2.
		for (String status : new String[] { "2", "4" }) {
			String ap = post("postscheduler", "client_id", b, "friend_id1", a, "service_id", s1, "starttime",
					"2024-01-01 10:00:00", "endtime", "2024-01-01 11:00:00");
			post("updateappointmentstatus", "appointmentid", ap, "isconfirm", status);
		}
		MainActivity main = logIn("13800000002", "pw2");
		// Committed before the detail and centre screens open, so the distance comes out as
		// 1.11km.
		main.getSharedPreferences("LocationPreferences", Context.MODE_PRIVATE).edit().putString("Latitude", "30.27")
				.putString("Longitude", "120.16").commit();
		AndroidDetailActivity d = openDetail(main);
		click(d, R.id.androiddetail_floatheader);
		ClientCenterActivity center = follow(d, ClientCenterActivity.class);
		RecyclerView rv = (RecyclerView) center.findViewById(R.id.clientRecyclerview);
		// Two items: the profile block at 0 and the service block at 1. Scrolling to 1 and idling
		// lays out the second so that screen() can read its texts.
		waitFor("profile and services", () -> rv.getAdapter().getItemCount() == 2);
		rv.scrollToPosition(1);
		idle();
		assertTrue(screen(center), screen(center).contains("张三 | 专业保洁十年 | 距离 | 1.11km | 点赞 | 1 | 预约 | 2 | 信用 | 1钻 | "
				+ "服务(2) | 上门保洁 | 50元/小时 | 家电维修 | 50元/小时"));
		assertEquals(2, ((ViewPager) center.findViewById(R.id.percenter_background)).getAdapter().getCount());

		// The first conversation then targets a's phone number rather than the client id a.
		click(center, R.id.button001);
		assertEquals("13800000001", RongIM.getInstance().getConversationList().get(0).getTargetId());
		click(center, R.id.button002);
		waitForToast("添加好友成功");
		click(center, R.id.header_imageview);
		// Item 1 of the share dialog picks a platform, whose parameters lastShare then reads back.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Platform.ShareParams p = lastShare();
		assertEquals(Arrays.asList("张三:我在用面包树APP", "#面包树#张三的个人服务主页", Constant.url + "/androidpersonal.php?personalid=" + a,
				Constant.url + "/images/6.png"), Arrays.asList(p.getTitle(), p.getText(), p.getUrl(), p.getImageUrl()));
		click(center, R.id.button003);
		NoteActivity note = follow(center, NoteActivity.class);
		assertTrue(screen(note), screen(note).contains("预约对象 | 张三 | 预约人 | 李四 | 服务项目 | 无"));

		RecyclerView grid = (RecyclerView) center.findViewById(R.id.percenter_recyclerview);
		// Child 1 of the service grid is the second service, 家电维修; its detail page must show that
		// name and the same 1.11km.
		grid.getChildAt(1).findViewById(R.id.percenter_recyclerview_item).performClick();
		idle();
		AndroidDetailActivity detail = follow(center, AndroidDetailActivity.class);
		waitFor("its detail", () -> screen(detail).contains("家电维修"));
		assertTrue(screen(detail), screen(detail).contains("1.11km"));
	}
}
