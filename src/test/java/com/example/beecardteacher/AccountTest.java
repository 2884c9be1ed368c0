/*
 * Drives the account screens in Robolectric against the backend stub held in AppTestCase's stub
 * field. A successful login opens Paging, sets captainId and issueNumberId, and saves the phone
 * and password under SETTING_INFOS. Empty fields and a wrong password keep Login open, and a
 * stopped stub yields ServiceJson's network message. Registration walks ChoseSchool's three list
 * levels and validates its form in a fixed order. Password recovery succeeds only with the code
 * the stub issued.
 */
package com.example.beecardteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.view.ChoseSchool;
import com.example.beecardteacher.view.FindPwd;
import com.example.beecardteacher.view.Login;
import com.example.beecardteacher.view.Paging;
import com.example.beecardteacher.view.Resgin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

	@Test
	public void loginOpensTabsAndSavesTheAccount() throws Exception {
		Login login = login("13900000002", "123456");
		assertEquals(Paging.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("c2", IApplication.captainId);
		assertEquals("3", IApplication.issueNumberId);
		SharedPreferences setting = RuntimeEnvironment.getApplication()
				.getSharedPreferences(IApplication.SETTING_INFOS, Context.MODE_PRIVATE);
		assertEquals("13900000002", setting.getString(IApplication.ID, ""));
		assertEquals("123456", setting.getString(IApplication.PWD, ""));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.edit_id, "13800000001");
		click(login, R.id.btn_login);
		// Asserted right after the click with no wait, so the empty-field check happens before any
		// request is made.
		assertEquals("帐号或密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_pwd, "654321");
		click(login, R.id.btn_login);
		// A wrong password needs the server's answer, so the test waits for the toast.
		waitForToast("帐号或密码错误");
		assertFalse(login.isFinishing());
		// A failed login leaves captainId empty.
		assertEquals("", IApplication.captainId);
	}

	@Test
	public void noAnswerFromTheServerGivesAMessageNotACrash() throws Exception {
		stub.stop();
		Login login = tryLogin("13800000001", "123456");
		// This is the NET_ERROR text that ServiceJson.read substitutes for an unreadable reply.
		waitForToast("网络连接失败,请稍后再试");
		assertFalse(login.isFinishing());
		ChoseSchool chose = Robolectric.buildActivity(ChoseSchool.class).setup().get();
		// ChoseSchool closes itself once its first list load fails.
		waitFor(chose::isFinishing);
		assertEquals("网络连接失败,请稍后再试", ShadowToast.getTextOfLatestToast());
		// Restarts the stub on the port taken from IApplication.IP, so later tests have a backend
		// again.
		stub = new stub.BackendStub(java.net.URI.create(IApplication.IP).getPort(), "1.1");
	}

	/**
	 * Types the nine text fields in form order. The check boxes and the school are set separately.
	 */
	private static void fill(Resgin resgin, String phone, String password, String name, String card, String age,
			String driveAge, String teacherId, String emergency, String remark) {
		type(resgin, R.id.edit_phone, phone);
		type(resgin, R.id.edit_pwd, password);
		type(resgin, R.id.edit_name, name);
		type(resgin, R.id.edit_idnumber, card);
		type(resgin, R.id.edit_age, age);
		type(resgin, R.id.edit_diver, driveAge);
		type(resgin, R.id.edit_teacherid, teacherId);
		type(resgin, R.id.edit_importphone, emergency);
		type(resgin, R.id.edit_content, remark);
	}

	/** clicks a row of ChoseSchool's list and waits for the next level */
	private static String pick(ChoseSchool chose, int position) throws InterruptedException {
		ListView list = (ListView) chose.findViewById(R.id.listview);
		list.performItemClick(null, position, position);
		waitForLoad();
		return text(chose, R.id.tv_school) + ">" + ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tv_title)).getText();
	}

	@Test
	public void registerWithAChosenSchoolThenLogIn() throws Exception {
		Resgin resgin = Robolectric.buildActivity(Resgin.class).setup().get();
		fill(resgin, "13712345678", "abcdef", "王教练", "440106199003071514", "35", "10", "T001", "13612345678", "耐心");
		// Switches the role pair from its default cb3 to cb4.
		click(resgin, R.id.cb4);
		click(resgin, R.id.frame_school);
		Intent request = shadowOf(resgin).getNextStartedActivityForResult().intent;
		ChoseSchool chose = Robolectric.buildActivity(ChoseSchool.class, request).setup().get();
		waitForLoad();
		assertEquals("广东省>广州市", pick(chose, 0));
		assertEquals("广东省广州市>天河区", pick(chose, 0));
		assertEquals("广东省广州市天河区>天河驾校", pick(chose, 0));
		((ListView) chose.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertTrue(chose.isFinishing());
		assertEquals(1, shadowOf(chose).getResultCode());
		// Robolectric does not route results between these separately built activities, so the
		// test hands the result to Resgin itself.
		shadowOf(resgin).receiveResult(request, 1, shadowOf(chose).getResultIntent());
		assertEquals("天河驾校", text(resgin, R.id.tv_school));

		click(resgin, R.id.btn_post);
		waitFor(resgin::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		login("13712345678", "abcdef");
		assertEquals("3", IApplication.issueNumberId);
	}

	@Test
	public void registerChecksTheFormInOrder() throws Exception {
		Resgin resgin = Robolectric.buildActivity(Resgin.class).setup().get();
		// Each row holds the nine field values and the toast expected. Since checks run in order,
		// each row fixes the previous failure: "12012345678" fails the number check and
		// "1381234567" has ten digits. The ID ending in 5 differs from the accepted one only in
		// its check character.
		String[][] steps = {
				{ "12012345678", "", "", "", "", "", "", "", "", "请填写正确的手机号码" },
				{ "1381234567", "", "", "", "", "", "", "", "", "请填写正确的手机号码" },
				{ "17012345678", "12345", "", "", "", "", "", "", "", "密码不能小于6位" },
				{ "17012345678", "123456", "", "", "", "", "", "", "", "请填写您的姓名" },
				{ "17012345678", "123456", "王", "440106199003071515", "", "", "", "", "", "请填写合法的身份证号码" },
				{ "17012345678", "123456", "王", "440106199003071514", "", "", "", "", "", "请填写您的年龄,整数!" },
				{ "17012345678", "123456", "王", "440106199003071514", "30", "", "", "", "", "请填写您的驾龄,整数!" },
				{ "17012345678", "123456", "王", "440106199003071514", "30", "5", "", "", "", "请填写您的教练证好号码" },
				{ "17012345678", "123456", "王", "440106199003071514", "30", "5", "T1", "", "", "请填写您的合法紧急联系电话" },
				{ "17012345678", "123456", "王", "440106199003071514", "30", "5", "T1", "13612345678", "简介", "请选择您所在的驾校" } };
		for (String[] step : steps) {
			fill(resgin, step[0], step[1], step[2], step[3], step[4], step[5], step[6], step[7], step[8]);
			click(resgin, R.id.btn_post);
			// The message joins some of the row's fields so a failure shows which row broke.
			assertEquals(step[0] + step[1] + step[3] + step[4], step[9], ShadowToast.getTextOfLatestToast());
		}
		click(resgin, R.id.frame_school);
		// Supplies a school through a made-up result with "school" and "schoolid" extras. That
		// leaves the empty remark as the only failing check.
		shadowOf(resgin).receiveResult(shadowOf(resgin).getNextStartedActivityForResult().intent, 1,
				new Intent().putExtra("school", "天河驾校").putExtra("schoolid", "s1"));
		fill(resgin, "17012345678", "123456", "王", "440106199003071514", "30", "5", "T1", "13612345678", "");
		click(resgin, R.id.btn_post);
		assertEquals("请填写您的个人简介", ShadowToast.getTextOfLatestToast());
		assertFalse(resgin.isFinishing());
	}

	@Test
	public void sexAndRoleBoxesActAsPairs() {
		Resgin resgin = Robolectric.buildActivity(Resgin.class).setup().get();
		CheckBox cb1 = (CheckBox) resgin.findViewById(R.id.cb1), cb2 = (CheckBox) resgin.findViewById(R.id.cb2);
		CheckBox cb3 = (CheckBox) resgin.findViewById(R.id.cb3), cb4 = (CheckBox) resgin.findViewById(R.id.cb4);
		assertTrue(cb1.isChecked() && cb3.isChecked());
		click(resgin, R.id.cb2);
		click(resgin, R.id.cb4);
		assertTrue(!cb1.isChecked() && cb2.isChecked() && !cb3.isChecked() && cb4.isChecked());
		click(resgin, R.id.cb4);
		assertTrue(cb4.isChecked() && !cb3.isChecked());
		click(resgin, R.id.cb1);
		assertTrue(cb1.isChecked() && !cb2.isChecked());
	}

	@Test
	public void findPasswordWithTheIssuedCode() throws Exception {
		FindPwd find = Robolectric.buildActivity(FindPwd.class).setup().get();
		click(find, R.id.btn_getyzm);
		// Asserted with no wait, so the phone and code checks are made locally before any request.
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		type(find, R.id.edit_id, "13800000001");
		click(find, R.id.btn_register);
		assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());

		click(find, R.id.btn_getyzm);
		waitForToast("验证码已发送");
		// After sending, the button shows a number instead of its label and stops taking clicks.
		assertTrue(text(find, R.id.btn_getyzm).matches("\\d+"));
		assertFalse(find.findViewById(R.id.btn_getyzm).isClickable());
		String code = stub.code("13800000001");
		// Picks a six-digit code that is guaranteed to differ from the one the stub issued.
		type(find, R.id.edit_yzm, code.equals("000000") ? "111111" : "000000");
		type(find, R.id.edit_newpwd, "newpass");
		click(find, R.id.btn_register);
		waitForToast("验证码错误");
		assertFalse(find.isFinishing());

		type(find, R.id.edit_yzm, code);
		type(find, R.id.edit_newpwd, "newpass");
		click(find, R.id.btn_register);
		waitFor(find::isFinishing);
		assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
		// After the reset the old password is refused and the new one logs in.
		tryLogin("13800000001", "123456");
		waitForToast("帐号或密码错误");
		login("13800000001", "newpass");
	}
}
