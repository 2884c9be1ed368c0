/*
 * Checks startup the way Android performs it. The Application is IApplication with both typefaces
 * loaded, and the launch intent targets Login, which shows the id and password fields and the
 * login button. With nothing saved Login starts nothing; a saved phone and password make it log in
 * by itself and open Paging. The last test checks that every layout in R.layout inflates.
 */
package com.example.beecardteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;

import com.example.beecardteacher.common.IApplication;
import com.example.beecardteacher.view.Login;
import com.example.beecardteacher.view.Paging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class AppStartTest extends AppTestCase {

	@Test
	public void startsLikeAndroidWithFontsAndLoginScreen() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof IApplication);
		assertNotNull(IApplication.typeFace);
		assertNotNull(IApplication.fz_typeFace);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Login.class.getName(), launch.getComponent().getClassName());
		Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
		assertTrue(login.findViewById(R.id.edit_id) instanceof EditText);
		assertTrue(login.findViewById(R.id.edit_pwd) instanceof EditText);
		assertEquals("登录", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
		assertFalse(login.isFinishing());
		// With no saved account Login waits for input and starts no activity.
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void savedAccountLogsInByItself() throws Exception {
		// Seeded before the activity is built, so Login finds the account during setup.
		RuntimeEnvironment.getApplication().getSharedPreferences(IApplication.SETTING_INFOS, Context.MODE_PRIVATE).edit()
				.putString(IApplication.ID, "13800000001").putString(IApplication.PWD, "123456").commit();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// The automatic login completes asynchronously, so the test waits for Login to finish
		// before checking which activity it started.
		waitFor(login::isFinishing);
		assertEquals(Paging.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("c1", IApplication.captainId);
	}

	@Test
	public void everyLayoutInflates() throws Exception {
		LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
		// Reads the layout ids from R.layout by reflection, so new layouts are covered without
		// editing the test. The field name identifies a layout that fails.
		for (Field layout : R.layout.class.getFields()) {
			assertNotNull(layout.getName(), inflater.inflate(layout.getInt(null), null));
		}
	}
}
