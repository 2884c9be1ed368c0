/*
 * Tests the SetCourse slot tables, the personal page, profile editing and password change against
 * BackendStub. SetCourse shows one table for the seven days from today, and its kind depends on
 * the account. The subject-three account gets CheckTableItemKMS, where opening an hour also blocks
 * the next two hours of a three-hour lesson. The subject-two account gets CheckTableItemKME, where
 * a day's header toggles its whole column. Each post is checked by building the screen again and
 * reading what the stub now returns.
 */
package com.example.beecardteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.custom.CheckTableItemKME;
import com.example.beecardteacher.custom.CheckTableItemKMS;
import com.example.beecardteacher.custom.MycheckBoxItem;
import com.example.beecardteacher.view.Paging;
import com.example.beecardteacher.view.PeopleCenter;
import com.example.beecardteacher.view.SetCourse;
import com.example.beecardteacher.view.UpdateContent;
import com.example.beecardteacher.view.UpdateDialog;
import com.example.beecardteacher.view.UpdatePwd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.time.LocalDate;

import stub.BackendStub;

public class SlotsAndProfileTest extends AppTestCase {
	/**
	 * The columns for days 0 to 6, with today first; addview1 holds the hour titles.
	 */
	private static final int[] COLUMNS = { R.id.addview2, R.id.addview3, R.id.addview4, R.id.addview5, R.id.addview6,
			R.id.addview7, R.id.addview8 };

	private static View openSlots() throws InterruptedException {
		SetCourse setCourse = Robolectric.buildActivity(SetCourse.class).setup().get();
		waitForLoad();
		// The table is the first child of ly_addview once loading has ended.
		return ((ViewGroup) setCourse.findViewById(R.id.ly_addview)).getChildAt(0);
	}

	private static CheckBox box(View table, int day, int row) {
		return ((MycheckBoxItem) ((LinearLayout) table.findViewById(COLUMNS[day])).getChildAt(row)).getCheckbox();
	}

	/** a day's slots from 08:00: B booked (checked, fixed), # checked, x blocked, - free */
	private static String day(View table, int day) {
		String slots = "";
		// There are ten rows, one per hour from 08:00 to 17:00, as the stub's str lists them.
		for (int row = 0; row < 10; row++) {
			CheckBox box = box(table, day, row);
			slots += box.isChecked() ? (box.isEnabled() ? "#" : "B") : (box.isEnabled() ? "-" : "x");
		}
		return slots;
	}

	private static void post(View table) throws InterruptedException {
		table.findViewById(R.id.btn_post).performClick();
		// The success toast means the stub has stored the opened hours for all seven days.
		waitForToast("设置成功");
	}

	@Test
	public void subjectThreeTableBlocksALessonsHoursAndStoresThePost() throws Exception {
		login("13900000002", "123456");
		View table = openSlots();
		assertTrue(table instanceof CheckTableItemKMS);
		LocalDate today = LocalDate.now();
		assertEquals(today.getMonthValue() + "/" + today.getDayOfMonth(), ((TextView) table.findViewById(R.id.tv_month1)).getText());
		assertEquals("08:00", ((TextView) ((MycheckBoxItem) ((LinearLayout) table.findViewById(R.id.addview1))
				.getChildAt(0)).findViewById(R.id.tv_title)).getText());
		// Today has 09:00 and 14:00 booked, each blocking the two hours after it. Day 2 has the
		// seeded opened 08:00, which blocks 09:00 and 10:00.
		assertEquals("-Bxx--Bxx-", day(table, 0));
		assertEquals("#xx-------", day(table, 2));

		// Opening 12:00 on day 3 blocks 13:00 and 14:00.
		box(table, 3, 4).performClick();
		assertEquals("----#xx---", day(table, 3));
		// 11:00 is refused because its lesson would run into the opened 12:00, and the column
		// stays unchanged.
		box(table, 3, 3).performClick();
		assertEquals("请选择正确的时间点下部不对", ShadowToast.getTextOfLatestToast());
		assertEquals("----#xx---", day(table, 3));
		// 08:00 and 15:00 both fit. Unchecking 12:00 afterwards frees the two rows it had blocked.
		box(table, 3, 0).performClick();
		box(table, 3, 7).performClick();
		assertEquals("#xx-#xx#xx", day(table, 3));
		box(table, 3, 4).performClick();
		assertEquals("#xx----#xx", day(table, 3));
		// Unchecking day 2's 08:00 empties that day. 16:00 on day 5 has only one row after it to
		// block.
		box(table, 2, 0).performClick();
		box(table, 5, 8).performClick();
		assertEquals("a lesson near the end blocks the rows that are left", "--------#x", day(table, 5));
		post(table);

		// Days 3 and 2 come back as posted. Today's booked hours are unchanged because the stub
		// always keeps booked hours when storing a post.
		table = openSlots();
		assertEquals("#xx----#xx", day(table, 3));
		assertEquals("----------", day(table, 2));
		assertEquals("-Bxx--Bxx-", day(table, 0));
	}

	@Test
	public void subjectTwoTableTogglesAWholeDayFromItsHeader() throws Exception {
		login("13800000001", "123456");
		View table = openSlots();
		assertTrue(table instanceof CheckTableItemKME);
		// frame4 is day 3's header. One tap checks all ten rows and a second tap clears them.
		table.findViewById(R.id.frame4).performClick();
		assertEquals("##########", day(table, 3));
		table.findViewById(R.id.frame4).performClick();
		assertEquals("----------", day(table, 3));
		// Day 4 is filled from its header and then 17:00 is unchecked, so nine hours are posted.
		table.findViewById(R.id.frame5).performClick();
		box(table, 4, 9).performClick();
		post(table);
		table = openSlots();
		assertEquals("#########-", day(table, 4));
		// Subject-two lessons block nothing, so today's 09:00 and 14:00 appear alone.
		assertEquals("-B----B---", day(table, 0));
	}

	@Test
	public void personalPageShowsTheCaptainAndStoresTheUpdateSwitch() throws Exception {
		login("13800000001", "123456");
		PeopleCenter center = Robolectric.buildActivity(PeopleCenter.class).setup().get();
		waitForLoad();
		assertEquals("张教练", text(center, R.id.tv_name));
		// There are three distinct students. Only the grade-4 evaluation reaches three stars.
		// After the 1st, the grade-2 lesson on the 1st also counts as evaluated, which makes 1 of
		// 2; on the 1st it is 1 of 1.
		assertEquals("学员人数：3", text(center, R.id.tv_studentsnumber));
		assertEquals("通过人数：1", text(center, R.id.tv_vipnumber));
		assertEquals("通过率：" + (LocalDate.now().getDayOfMonth() > 1 ? "50%" : "100%"), text(center, R.id.passnumber));
		assertEquals("当前版本：1.0", text(center, R.id.tv_version));
		ImageView photo = (ImageView) center.findViewById(R.id.img_photo);
		// The photo comes from the stub's /pic/ path in the background, so the test waits until
		// the ic_launcher drawable has been replaced.
		waitFor(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.ic_launcher);

		click(center, R.id.fram_bj);
		assertEquals(UpdateContent.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		click(center, R.id.frame_pwd);
		assertEquals(UpdatePwd.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());

		ImageView update = (ImageView) center.findViewById(R.id.img_update);
		// The switch starts off in a fresh test; each tap flips the icon and stores "1" or "0".
		assertEquals(R.drawable.ch_update_no, shadowOf(update.getDrawable()).getCreatedFromResId());
		click(center, R.id.img_update);
		assertEquals(R.drawable.ch_update_yes, shadowOf(update.getDrawable()).getCreatedFromResId());
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences(IApplication.SETTING_INFOS,
				Context.MODE_PRIVATE).getString(IApplication.UPDATE, ""));
		// With the value at "1", a new Paging runs the check and shows the update dialog.
		Robolectric.buildActivity(Paging.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		click(center, R.id.img_update);
		assertEquals("0", RuntimeEnvironment.getApplication().getSharedPreferences(IApplication.SETTING_INFOS,
				Context.MODE_PRIVATE).getString(IApplication.UPDATE, ""));
	}

	private static int tagColor(GridView tags, int position) {
		// The text colour marks a tag: #f1c852 when selected, white when not.
		return ((TextView) tags.getAdapter().getView(position, null, tags).findViewById(R.id.tv_title)).getCurrentTextColor();
	}

	@Test
	public void editProfileTogglesTagsAndStoresThemWithTheRemark() throws Exception {
		login("13800000001", "123456");
		UpdateContent edit = Robolectric.buildActivity(UpdateContent.class).setup().get();
		waitForLoad();
		GridView tags = (GridView) edit.findViewById(R.id.gv);
		assertEquals(6, tags.getAdapter().getCount());
		// The first account is seeded with tags 1 and 2, so positions 0 and 1 start selected.
		assertEquals(Color.parseColor("#f1c852"), tagColor(tags, 0));
		assertEquals(Color.WHITE, tagColor(tags, 2));
		assertEquals("十年教龄,专注科目二", text(edit, R.id.edit_content));
		// Idling lets the grid lay out its children, whose views the clicks below pass.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Tag 1 is turned off and tag 3 on, so tags 2 and 3 are saved.
		tags.performItemClick(tags.getChildAt(0), 0, 0);
		tags.performItemClick(tags.getChildAt(2), 2, 2);
		assertEquals(Color.WHITE, ((TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getCurrentTextColor());
		assertEquals("a redrawn tag shows its selection", Color.WHITE, tagColor(tags, 0));
		assertEquals(Color.parseColor("#f1c852"), tagColor(tags, 2));
		type(edit, R.id.edit_content, "耐心教学");
		click(edit, R.id.btn_post);
		waitForToast("保存成功");

		edit = Robolectric.buildActivity(UpdateContent.class).setup().get();
		waitForLoad();
		tags = (GridView) edit.findViewById(R.id.gv);
		assertEquals(Color.WHITE, tagColor(tags, 0));
		assertEquals(Color.parseColor("#f1c852"), tagColor(tags, 1));
		assertEquals(Color.parseColor("#f1c852"), tagColor(tags, 2));
		assertEquals("耐心教学", text(edit, R.id.edit_content));
	}

	private static void change(UpdatePwd update, String old, String password, String again) {
		type(update, R.id.edit_firstpwd, old);
		type(update, R.id.edit_pwd, password);
		type(update, R.id.edit_againpwd, again);
		click(update, R.id.btn_sure);
	}

	@Test
	public void changePasswordChecksInOrderThenChangesIt() throws Exception {
		login("13800000001", "123456");
		UpdatePwd update = Robolectric.buildActivity(UpdatePwd.class).setup().get();
		// The checks run in order: old password given, new and repeat equal, six characters, and
		// only then the server. An empty new pair is reported as a mismatch, not as too short.
		change(update, "", "654321", "654321");
		assertEquals("请输入原始密码!", ShadowToast.getTextOfLatestToast());
		change(update, "123456", "654321", "654320");
		assertEquals("新密码和确认密码不一致!", ShadowToast.getTextOfLatestToast());
		change(update, "123456", "", "");
		assertEquals("新密码和确认密码不一致!", ShadowToast.getTextOfLatestToast());
		change(update, "123456", "12345", "12345");
		assertEquals("请设置6位密码", ShadowToast.getTextOfLatestToast());
		// A wrong old password reaches the stub, which refuses it, and the screen stays open.
		change(update, "000000", "654321", "654321");
		waitForToast("原始密码错误");
		assertFalse(update.isFinishing());

		stub.stop();
		int port = URI.create(IApplication.IP).getPort();
		// A plain server on the same port answers 500 with a body that claims success, so the
		// status code alone has to make the attempt fail.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		failing.createContext("/", exchange -> {
			byte[] body = "{\"status\":\"true\",\"message\":\"密码修改成功\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(500, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		failing.start();
		try {
			change(update, "123456", "654321", "654321");
			waitForToast("网络连接失败,请稍后再试");
			assertFalse("a server error is no success", update.isFinishing());
		} finally {
			// Stopping in finally frees the port for the new stub even when an assertion fails.
			failing.stop(0);
		}
		// The new stub is seeded afresh, so the account's password is 123456 again.
		stub = new BackendStub(port, "1.1");
		change(update, "123456", "654321", "654321");
		waitForToast("密码修改成功");
		assertTrue(update.isFinishing());

		// After the change, the new password logs in and the old one is refused.
		login("13800000001", "654321");
		tryLogin("13800000001", "123456");
		waitForToast("帐号或密码错误");
	}
}
