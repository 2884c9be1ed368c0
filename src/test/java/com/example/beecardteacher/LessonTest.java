/*
 * Drives the coach's main screens against the BackendStub seed: the Paging tab bar, the optional
 * update check on start, the Mycourse month calendar, the LookStudents day view grouped by hour,
 * and the EvaluateStudents form. Most tests log in as the first seeded account so that
 * IApplication holds its captainId, then build a screen directly and wait for its loading dialog
 * to close. Expected values follow the seed. Today has a 09:00 slot with two students, one already
 * evaluated with grade 4, and a 14:00 slot with one student. There is also a lesson tomorrow, and
 * one on the 1st when today is later in the month.
 */
package com.example.beecardteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.custom.LookStudensThirdMode;
import com.example.beecardteacher.view.EvaluateStudents;
import com.example.beecardteacher.view.LookStudents;
import com.example.beecardteacher.view.Mycourse;
import com.example.beecardteacher.view.Paging;
import com.example.beecardteacher.view.PeopleCenter;
import com.example.beecardteacher.view.SetCourse;
import com.example.beecardteacher.view.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class LessonTest extends AppTestCase {

	private static void setUpdate(String value) {
		// commit writes synchronously, so the Paging built right after reads the new value.
		RuntimeEnvironment.getApplication().getSharedPreferences(IApplication.SETTING_INFOS, Context.MODE_PRIVATE)
				.edit().putString(IApplication.UPDATE, value).commit();
	}

	private static int icon(Paging paging, int id) {
		// Robolectric records the resource a drawable was created from, which tells which icon
		// variant a tab shows.
		return shadowOf(((ImageView) paging.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** the activity the current tab holds; Robolectric's TabHost keeps the tab's intent and starts no child */
	private static String currentTab(Paging paging) {
		// Shadow.extract reaches the TabSpec shadow, which keeps the intent that was given as the
		// tab's content.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(paging.getTabHost()).getCurrentTabSpec());
		return spec.getContentAsIntent().getComponent().getClassName();
	}

	@Test
	public void tabsOpenTheThreeScreensAndSwitchIcons() throws Exception {
		// Mycourse is the first tab after login.
		Paging paging = started(login("13800000001", "123456"), Paging.class);
		assertEquals(Mycourse.class.getName(), currentTab(paging));
		// Each click selects a tab and swaps icons: the chosen tab gets its _over drawable and the
		// tab left behind goes back to its plain one.
		click(paging, R.id.img_setcourse);
		assertEquals(SetCourse.class.getName(), currentTab(paging));
		assertEquals(R.drawable.main_open_class_over, icon(paging, R.id.img_setcourse));
		assertEquals(R.drawable.main_page, icon(paging, R.id.img_home));
		click(paging, R.id.img_personal);
		assertEquals(PeopleCenter.class.getName(), currentTab(paging));
		assertEquals(R.drawable.main_mine_over, icon(paging, R.id.img_personal));
		assertEquals(R.drawable.main_openclass, icon(paging, R.id.img_setcourse));
		click(paging, R.id.img_home);
		assertEquals(Mycourse.class.getName(), currentTab(paging));
		assertEquals(R.drawable.main_page_over, icon(paging, R.id.img_home));
		assertEquals(R.drawable.main_mine, icon(paging, R.id.img_personal));
	}

	@Test
	public void updateCheckRunsOnlyWhenTheSettingIsOn() throws Exception {
		// With the setting at 0, no check is made. After a short sleep, which gives any worker
		// time to answer, and an idle, neither a toast nor a dialog may exist.
		setUpdate("0");
		Robolectric.buildActivity(Paging.class).setup();
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());

		// The setup stub offers 1.1, which is newer than the version the app sends, so an
		// UpdateDialog opens and names 1.1 in its text.
		setUpdate("1");
		Paging paging = Robolectric.buildActivity(Paging.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
		assertEquals("新版本1.1已发布,请更新", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		// Cancel only closes the dialog; no download activity is started.
		dialog.getBtn_cancel().performClick();
		assertFalse(dialog.isShowing());
		assertEquals(null, shadowOf(paging).getNextStartedActivity());

		paging = Robolectric.buildActivity(Paging.class).setup().get();
		// The dialog must be a new object, or the wait would pass at once on the cancelled one.
		waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		((UpdateDialog) ShadowDialog.getLatestDialog()).getBtn_sure().performClick();
		// Confirming sends a VIEW intent for the URL the stub builds from its base address and the
		// newest version.
		Intent download = shadowOf(paging).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(IApplication.IP + "download/1.1.apk", download.getDataString());

		// The replacement stub's newest version equals the app's, so checkVersion finds no
		// differing part and answers that the app is current. It is kept in the field so that
		// @After stops it.
		stub.stop();
		stub = new stub.BackendStub(java.net.URI.create(IApplication.IP).getPort(), "1.0");
		Robolectric.buildActivity(Paging.class).setup();
		waitForToast("已是最新版本");
	}

	private static View cell(GridView grid, int position) {
		// Builds a fresh cell from the adapter instead of reading a laid-out child, so this works
		// without a layout pass.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static String state(GridView grid, int position) {
		return ((TextView) cell(grid, position).findViewById(R.id.tv_state)).getText().toString();
	}

	/** leading blanks: the grid's week starts on Sunday */
	private static int offset(LocalDate month) {
		// getDayOfWeek runs from 1 for Monday to 7 for Sunday, so % 7 gives a Sunday start 0
		// blanks and a Wednesday start 3.
		return month.withDayOfMonth(1).getDayOfWeek().getValue() % 7;
	}

	@Test
	public void monthCalendarMarksLessonDaysAndOpensThem() throws Exception {
		login("13800000001", "123456");
		Mycourse course = Robolectric.buildActivity(Mycourse.class).setup().get();
		waitForLoad();
		LocalDate today = LocalDate.now();
		int offset = offset(today);
		assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(course, R.id.tv_nowdate));
		GridView grid = (GridView) course.findViewById(R.id.gv);
		// The grid holds the blanks and then one cell per day, so day d sits at position offset +
		// d - 1.
		assertEquals(offset + today.lengthOfMonth(), grid.getAdapter().getCount());
		// A blank cell hides its content. With no blanks, cell 0 is day 1 and is visible.
		assertEquals(offset > 0 ? View.INVISIBLE : View.VISIBLE, cell(grid, 0).findViewById(R.id.ly).getVisibility());
		assertEquals("有课", state(grid, offset + today.getDayOfMonth() - 1));
		// the seed books the 1st, today and tomorrow
		int free = today.getDayOfMonth() > 3 ? 2 : today.getDayOfMonth() + 2;
		// free is a day without lessons. When today is the 4th or later it is the 2nd. Otherwise
		// it is today + 2; for example, on the 2nd it is the 4th, after the booked 1st, 2nd and
		// 3rd.
		assertEquals("", state(grid, offset + free - 1));

		// Tapping a free day only toasts. Tapping today starts LookStudents with the ISO date in
		// the "bd" bundle.
		grid.performItemClick(null, offset + free - 1, 0);
		assertEquals("这天没有课", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, offset + today.getDayOfMonth() - 1, 0);
		Intent look = shadowOf(course).getNextStartedActivity();
		assertEquals(LookStudents.class.getName(), look.getComponent().getClassName());
		assertEquals(today.toString(), look.getBundleExtra("bd").getString("date"));
	}

	@Test
	public void calendarIsBuiltOnResumeAfterAFailedFirstLoad() throws Exception {
		login("13800000001", "123456");
		// With the server down, the first load fails and toasts the network error. A new stub on
		// the same port plus a pause and resume must load the month again, which the title then
		// shows.
		stub.stop();
		ActivityController<Mycourse> course = Robolectric.buildActivity(Mycourse.class).setup();
		waitForLoad();
		assertEquals("网络连接失败,请稍后再试", ShadowToast.getTextOfLatestToast());
		stub = new stub.BackendStub(java.net.URI.create(IApplication.IP).getPort(), "1.1");
		course.pause().resume();
		waitForLoad();
		LocalDate today = LocalDate.now();
		assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(course.get(), R.id.tv_nowdate));
	}

	/** whether a day of the month is marked; blank cells before day 1 are not shown */
	private static boolean marked(GridView grid, LocalDate month) {
		for (int i = offset(month); i < grid.getAdapter().getCount(); i++) {
			if (state(grid, i).equals("有课")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void monthNavigationLoadsEachMonthAndStopsAtJanuaryAndDecember() throws Exception {
		login("13800000001", "123456");
		Mycourse course = Robolectric.buildActivity(Mycourse.class).setup().get();
		waitForLoad();
		LocalDate today = LocalDate.now();
		GridView grid = (GridView) course.findViewById(R.id.gv);
		// The loop makes month - 1 clicks, waiting for each month's load, to end on January.
		for (int month = today.getMonthValue(); month > 1; month--) {
			click(course, R.id.img_left);
			waitForLoad();
		}
		LocalDate january = today.withDayOfYear(1);
		assertEquals(today.getYear() + "年1月", text(course, R.id.tv_nowdate));
		assertEquals(offset(january) + 31, grid.getAdapter().getCount());
		// Seeded lessons lie between the 1st of this month and tomorrow, so this year's January is
		// marked only when it is the current month.
		assertEquals(today.getMonthValue() == 1, marked(grid, january));
		if (offset(january) > 0) {
			// Clears the queued intents so the null check below sees only what the blank-cell tap
			// starts.
			shadowOf(course).clearNextStartedActivities();
			grid.performItemClick(null, offset(january) - 1, 0);
			assertEquals("这天没有课", ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(course).getNextStartedActivity());
		}
		// The toast is checked right after the click with no wait, so going past January is
		// refused at once and the title stays.
		click(course, R.id.img_left);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(today.getYear() + "年1月", text(course, R.id.tv_nowdate));

		for (int month = 1; month < 12; month++) {
			click(course, R.id.img_right);
			waitForLoad();
		}
		assertEquals(today.getYear() + "年12月", text(course, R.id.tv_nowdate));
		assertEquals(offset(january.withMonth(12)) + 31, grid.getAdapter().getCount());
		// The reset makes sure the toast checked next comes from this click and not from the one
		// shown at January.
		ShadowToast.reset();
		click(course, R.id.img_right);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(today.getYear() + "年12月", text(course, R.id.tv_nowdate));
	}

	private static LookStudents openDay(LocalDate date) throws InterruptedException {
		// Builds the intent the calendar sends: a "bd" bundle holding the ISO date.
		android.os.Bundle bd = new android.os.Bundle();
		bd.putString("date", date.toString());
		LookStudents look = Robolectric.buildActivity(LookStudents.class,
				new Intent(RuntimeEnvironment.getApplication(), LookStudents.class).putExtra("bd", bd)).setup().get();
		waitForLoad();
		return look;
	}

	private static String student(LookStudents look, int index, int id) {
		LinearLayout students = (LinearLayout) look.findViewById(R.id.addview);
		return ((TextView) students.getChildAt(index).findViewById(id)).getText().toString();
	}

	@Test
	public void daysStudentsBySlotWithEvaluateButtonAndBackWithoutReload() throws Exception {
		login("13800000001", "123456");
		LocalDate today = LocalDate.now();
		ActivityController<Mycourse> course = Robolectric.buildActivity(Mycourse.class).setup();
		waitForLoad();
		((GridView) course.get().findViewById(R.id.gv)).performItemClick(null, offset(today) + today.getDayOfMonth() - 1, 0);
		LookStudents look = started(course.get(), LookStudents.class);
		waitForLoad();
		assertEquals(today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日",
				text(look, R.id.tv_time));
		ListView slots = (ListView) look.findViewById(R.id.listview);
		// There are two hours today, 09:00 and 14:00. The first slot's students fill addview when
		// the screen opens.
		assertEquals(2, slots.getAdapter().getCount());
		View first = slots.getAdapter().getView(0, null, slots);
		assertEquals("09:00", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("学员2人", ((TextView) first.findViewById(R.id.tv_number)).getText().toString());
		assertEquals(2, ((LinearLayout) look.findViewById(R.id.addview)).getChildCount());
		assertEquals("王小明", student(look, 0, R.id.tv_name));
		// The graded 09:00 student has sign 1 and shows as evaluated; the other has sign 0.
		assertEquals("已评价", student(look, 0, R.id.tv_evaluate));
		assertEquals("评价", student(look, 1, R.id.tv_evaluate));

		// Selecting the second slot replaces the rows with that slot's single student.
		slots.performItemClick(null, 1, 1);
		assertEquals(1, ((LinearLayout) look.findViewById(R.id.addview)).getChildCount());
		assertEquals("刘小刚", student(look, 0, R.id.tv_name));
		((LinearLayout) look.findViewById(R.id.addview)).getChildAt(0).findViewById(R.id.tv_evaluate).performClick();
		Intent evaluate = shadowOf(look).getNextStartedActivity();
		assertEquals(EvaluateStudents.class.getName(), evaluate.getComponent().getClassName());
		// The row's model goes to EvaluateStudents as a Serializable "list" extra.
		assertEquals("刘小刚", ((LookStudensThirdMode) evaluate.getSerializableExtra("list")).getMemberName());

		// Going back and resuming the calendar must not reload it: no new loading dialog may
		// appear, and bln_lookstu must still be true.
		Dialog lastLoading = ShadowDialog.getLatestDialog();
		look.goback(null);
		assertTrue(look.isFinishing());
		course.pause().resume();
		assertSame(lastLoading, ShadowDialog.getLatestDialog());
		assertTrue(IApplication.bln_lookstu);
	}

	private static EvaluateStudents evaluate(LookStudents look, int index) throws InterruptedException {
		((LinearLayout) look.findViewById(R.id.addview)).getChildAt(index).findViewById(R.id.tv_evaluate).performClick();
		EvaluateStudents evaluate = started(look, EvaluateStudents.class);
		waitForLoad();
		return evaluate;
	}

	/** the star boxes: EvaluateStudents gives them their index as id */
	private static CheckBox star(EvaluateStudents evaluate, int index) {
		return (CheckBox) evaluate.findViewById(index);
	}

	/**
	 * Renders the five boxes as * for checked and - for unchecked; for example, a grade of 4 shows
	 * as ****-.
	 */
	private static String stars(EvaluateStudents evaluate) {
		String stars = "";
		for (int i = 0; i < 5; i++) {
			stars += star(evaluate, i).isChecked() ? "*" : "-";
		}
		return stars;
	}

	@Test
	public void evaluateShowsTheSavedEvaluationAndPostsANewOne() throws Exception {
		login("13800000001", "123456");
		LookStudents look = openDay(LocalDate.now());
		// Student 0 is seeded with grade 4, a remark and workStatus 1, so the form opens filled
		// in, with that status shown on radio0.
		EvaluateStudents saved = evaluate(look, 0);
		assertEquals("倒车入库很稳", text(saved, R.id.edit_content));
		assertEquals("****-", stars(saved));
		assertTrue(((RadioButton) saved.findViewById(R.id.radio0)).isChecked());

		EvaluateStudents evaluate = evaluate(look, 1);
		assertEquals("", text(evaluate, R.id.edit_content));
		assertEquals("-----", stars(evaluate));
		// Tapping box 2 checks boxes 0 to 2, which come back as ***-- after the reload.
		star(evaluate, 2).performClick();
		type(evaluate, R.id.edit_content, "方向盘打得稳");
		click(evaluate, R.id.radio4);
		click(evaluate, R.id.btn_post);
		// A successful post toasts and finishes the screen. Reopening the day shows the student as
		// evaluated because the stub sets sign to 1 on every evaluation.
		waitFor(evaluate::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		look = openDay(LocalDate.now());
		assertEquals("已评价", student(look, 1, R.id.tv_evaluate));
		evaluate = evaluate(look, 1);
		assertEquals("方向盘打得稳", text(evaluate, R.id.edit_content));
		assertEquals("***--", stars(evaluate));
		assertTrue(((RadioButton) evaluate.findViewById(R.id.radio4)).isChecked());

		// This post changes only the text and leaves the radios untouched.
		type(evaluate, R.id.edit_content, "方向盘打得很稳");
		click(evaluate, R.id.btn_post);
		waitFor(evaluate::isFinishing);
		evaluate = evaluate(openDay(LocalDate.now()), 1);
		assertTrue("the saved status stays when no radio is tapped", ((RadioButton) evaluate.findViewById(R.id.radio4)).isChecked());
	}

	@Test
	public void starsStayAPrefixAndPostingNeedsStarsAndText() throws Exception {
		login("13800000001", "123456");
		EvaluateStudents evaluate = evaluate(openDay(LocalDate.now()), 1);
		// The missing-stars check comes first; the empty-text check is reached only once a star is
		// set.
		click(evaluate, R.id.btn_post);
		assertEquals("您还没有评价星级别~", ShadowToast.getTextOfLatestToast());
		// A tap checks that box and every box before it and clears the ones after it, even when
		// that lowers the rating.
		star(evaluate, 3).performClick();
		assertEquals("****-", stars(evaluate));
		star(evaluate, 1).performClick();
		assertEquals("*----", stars(evaluate));
		star(evaluate, 4).performClick();
		assertEquals("*****", stars(evaluate));
		click(evaluate, R.id.btn_post);
		assertEquals("请填写评价内容~", ShadowToast.getTextOfLatestToast());
		assertFalse(evaluate.isFinishing());
	}
}
