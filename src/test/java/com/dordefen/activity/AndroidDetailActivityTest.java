/*
 * Tests the service detail screen end to end against the local AppServer. Helpers create users and
 * services on the server, open a detail from the wall and flatten its list into "type:texts" rows.
 * One test drives every footer button, then the share, header and publisher taps. The other test
 * checks row order for services with and without pictures, likes and comments. It also checks a
 * detail answer that arrives after the screen is destroyed.
 */
package com.dordefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dordefen.AppTestBase;
import com.dordefen.app.App;
import com.dordefen.constant.Constant;
import com.dordefen.entity.UserEntity;
import com.mieboo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class AndroidDetailActivityTest extends AppTestBase {
	/** Posts a service of the user with a picture in each of the given slots; answers its id. */
	public static String service(String clientId, String name, String... slots) throws Exception {
		// The postservice body is the new service id; each slot then receives a 1x1 PNG, and "1"
		// means the upload was stored.
		String id = post("postservice", "client_id", clientId, "service_name", name, "service_content", "打扫房间",
				"service_type", "家政", "service_price", "50", "service_unit", "小时");
		for (String slot : slots) {
			assertEquals("1", upload("uploadservicepicture", "id", id, "img", slot));
		}
		return id;
	}

	/** Taps the wall's first service and answers its detail screen. */
	public static AndroidDetailActivity openDetail(MainActivity main) {
		RecyclerView wall = (RecyclerView) main.findViewById(R.id.newwaterfall_recyclerview);
		waitFor("wall", () -> wall.getChildCount() > 0);
		wall.getChildAt(0).performClick();
		AndroidDetailActivity d = follow(main, AndroidDetailActivity.class);
		// The detail loads after start; seeing the publisher's name means the fields are bound.
		waitFor("detail", () -> screen(d).contains("张三"));
		return d;
	}

	public static Platform.ShareParams lastShare() {
		// The most recent share, which is the one just triggered.
		return ShareSDK.getShares().get(ShareSDK.getShares().size() - 1);
	}

	/** Each row of the list as "type:texts", every row bound whether on screen or not. */
	static String rows(RecyclerView rv) {
		RecyclerView.Adapter a = rv.getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.getItemCount(); i++) {
			// A fresh holder for each item, under a throwaway FrameLayout, binds rows that are off
			// screen without touching the list's own children.
			RecyclerView.ViewHolder h = a.createViewHolder(new FrameLayout(rv.getContext()), a.getItemViewType(i));
			a.bindViewHolder(h, i);
			out.add(a.getItemViewType(i) + ":" + String.join("/", texts(h.itemView)));
		}
		return out.toString();
	}

	private static void comment(AndroidDetailActivity d, String text) {
		click(d, R.id.footer_btn2);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Wraps the checked exception so the call can sit inside a BooleanSupplier lambda.
	 */
	private static String sent(String clientId) {
		try {
			return post("requestappointmentwhichisend", "client_id", clientId);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void detailLikesCommentsAddsChatsBooksSharesAndOpensPublisher() throws Exception {
		RongIM.getInstance().logout();
		String a = register("13800000001", "pw1", "张三"), b = register("13800000002", "pw2", "李四");
		String sid = service(a, "上门保洁", "img1");
		MainActivity main = logIn("13800000002", "pw2");
		AndroidDetailActivity d = openDetail(main);
		RecyclerView rv = (RecyclerView) d.findViewById(R.id.androiddetail_recyclerview);
		assertTrue(screen(d), screen(d).contains("张三 | 身份已认证 | 家政 | 信用:0钻 | 50元/小时"));
		// Types seen: 0 header, 1 picture, 2 likes, 3 caption, 4 comment, 5 trailer.
		assertEquals("[0:上门保洁/        打扫房间, 1:, 2:还没有人点赞, 3:评论, 5:暂无评论]", rows(rv));

		click(d, R.id.footer_btn1);
		waitForToast("点赞成功！");
		waitFor("the like", () -> rows(rv).contains("2:李四 觉得很赞"));
		click(d, R.id.footer_btn1);
		waitForToast("您已点赞过该服务，请勿重复操作！");
		comment(d, "");
		// An empty comment is rejected before any request, so the toast is already there without
		// waiting.
		assertEquals("评论内容不能为空！", toast());
		comment(d, "很干净");
		waitForToast("评论成功！");
		// Once a comment exists, the trailer changes from 暂无评论 to 没有更多评论了, and the comment row
		// shows name, time and text.
		waitFor("the comment", () -> rows(rv).matches(".*4:李四/[-0-9: ]+/很干净, 5:没有更多评论了.*"));

		click(d, R.id.footer_btn4);
		waitForToast("添加好友成功");
		waitFor("the friends tab", () -> texts(main.clientsFragment.getView()).contains("张三"));
		click(d, R.id.footer_btn4);
		waitForToast("对方已经是你的好友，请勿重复添加");

		click(d, R.id.footer_btn3);
		Conversation c = RongIM.getInstance().getConversationList().get(0);
		assertEquals("13800000001/张三", c.getTargetId() + "/" + c.getConversationTitle());

		click(d, R.id.footer_btn5);
		// Captured before follow consumes it, because the result below has to be matched to this
		// intent.
		Intent toNote = shadowOf(d).peekNextStartedActivity();
		NoteActivity note = follow(d, NoteActivity.class);
		assertTrue(screen(note), screen(note).contains("预约对象 | 张三 | 预约人 | 李四 | 服务项目 | 上门保洁 | ￥50"));
		type(note, R.id.note_edittext, "保洁预约");
		click(note, R.id.header_imageview);
		// Robolectric does not return results by itself; handing NoteActivity's result to the
		// detail screen is what sends the booking.
		shadowOf(d).receiveResult(toNote, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
		assertEquals("预约成功", toast());
		waitFor("the booking", () -> sent(b).contains("\"notes\":\"保洁预约\",\"price\":\"50\""));

		click(d, R.id.header_imageview);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Platform.ShareParams p = lastShare();
		assertEquals(Arrays.asList("张三:我在面包树发布了一个服务,等你约噢！", "上门保洁", Constant.url + "/androiddetails.php?id=" + sid),
				Arrays.asList(p.getTitle(), p.getText(), p.getUrl()));
		// Only the prefix, made of the service id and slot, is fixed here.
		assertTrue(p.getImageUrl(), p.getImageUrl().startsWith(Constant.url + "/uploads/service/" + sid + "_img1"));

		click(d, R.id.androiddetail_floatheader);
		ClientCenterActivity center = follow(d, ClientCenterActivity.class);
		waitFor("the client center", () -> screen(center).contains("张三"));
	}

	@Test
	public void rowsAreHeaderPicturesLikesCaptionCommentsTrailer() throws Exception {
		String a = register("13800000001", "pw1", "张三"), b = register("13800000002", "pw2", "李四");
		String full = service(a, "上门保洁", "img3", "img1"), bare = service(a, "家电维修");
		post("postfinger", "client_id", b, "service_id", full);
		post("postliuyan", "client_id", a, "service_id", full, "content", "先到的");
		post("postliuyan", "client_id", b, "service_id", full, "content", "后到的");
		UserEntity ue = new UserEntity();
		// Sets b as the signed-in user directly instead of going through the login screen.
		ue.setId(b);
		App.isLogout = true;
		((App) RuntimeEnvironment.getApplication()).setUserEntity(ue);
		App.isLogout = false;
		for (String id : new String[] { full, bare }) {
			AndroidDetailActivity d = Robolectric.buildActivity(AndroidDetailActivity.class,
					new Intent().putExtra("service_id", id)).setup().get();
			RecyclerView rv = (RecyclerView) d.findViewById(R.id.androiddetail_recyclerview);
			waitFor("rows", () -> rv.getAdapter().getItemCount() > 0);
			// Removes the comment timestamps so the expected rows stay fixed.
			String rows = rows(rv).replaceAll("/[-0-9]+ [0-9:]+/", "/");
			// Comments come newest first; two uploaded slots give two picture rows, and the bare
			// service has none.
			assertEquals(id.equals(full) ? "[0:上门保洁/        打扫房间, 1:, 1:, 2:李四 觉得很赞, 3:评论, 4:李四/后到的, 4:张三/先到的, 5:没有更多评论了]"
					: "[0:家电维修/        打扫房间, 2:还没有人点赞, 3:评论, 5:暂无评论]", rows);
		}
		// Closed before its detail arrives: the late answer is taken without filling the gone screen.
		AndroidDetailActivity closed = Robolectric.buildActivity(AndroidDetailActivity.class,
				new Intent().putExtra("service_id", full)).create().destroy().get();
		// A non-null client id shows the late answer was stored on the destroyed activity without
		// failing.
		waitFor("the late detail", () -> closed.ade.getClient_id() != null);
	}
}
