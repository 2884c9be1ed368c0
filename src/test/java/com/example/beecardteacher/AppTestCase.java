/*
 * Base class for the Robolectric UI tests. Before each test it starts a BackendStub on the port
 * taken from IApplication.IP, offering version 1.1, and it resets the static login fields of
 * IApplication; after each test it stops that server. The screens fetch their data on worker
 * threads, so the helpers drive views by id and then idle the main looper until an expected state
 * appears. A test usually calls login first and then started to get the activity the finished
 * screen launched.
 */
package com.example.beecardteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.view.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.function.BooleanSupplier;

import stub.BackendStub;

/**
 * Each test gets a fresh back-end stand-in at the address the app is pointed at (beecard.server).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected BackendStub stub;

	@Before
	public void startStub() throws Exception {
		// The IApplication fields are static, so they outlive a test in the same JVM; resetting
		// them stops one test's login from leaking into the next.
		stub = new BackendStub(URI.create(IApplication.IP).getPort(), "1.1");
		IApplication.captainId = "";
		IApplication.issueNumberId = "";
		IApplication.bln_lookstu = true;
	}

	@After
	public void stopStub() {
		// This frees the port so the next test's stub can bind to it. A test that replaces the
		// stub must leave the new one in this field so that it is stopped here.
		stub.stop();
	}

	/** runs the main looper until the worker threads' answers have made the condition true */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 10 s. Each round idles the main looper first, so posted
		// results are handled before the condition is read; the test fails if the time runs out.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("condition not reached");
	}

	/** waits until the loading dialog that a screen shows while its worker runs is gone */
	protected static void waitForLoad() throws InterruptedException {
		// Assumes the latest dialog is the loading one, so call it before any other dialog opens.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	protected static void waitForToast(String text) throws InterruptedException {
		// Only the latest toast is compared. If a toast with the same text was already shown
		// before the call, the wait ends at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		// Idles the main looper so that work posted by the click runs before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** the activity that the given one started, created as Android would create it */
	protected static <T extends Activity> T started(Activity from, Class<T> type) {
		// Takes the next queued intent. Checking its class first gives a clear failure before the
		// activity is built from that intent with its extras.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** types an account into a new Login screen and presses the login button */
	protected static Login tryLogin(String phone, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.edit_id, phone);
		type(login, R.id.edit_pwd, password);
		click(login, R.id.btn_login);
		return login;
	}

	/** logs in through the Login screen and returns it once it has opened the main tabs */
	protected static Login login(String phone, String password) throws InterruptedException {
		Login login = tryLogin(phone, password);
		// Login finishes itself after starting the tabs, so isFinishing marks success. With wrong
		// credentials the screen stays open and waitFor fails after its timeout.
		waitFor(login::isFinishing);
		return login;
	}
}
