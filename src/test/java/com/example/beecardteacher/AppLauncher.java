/*
 * Looks up the launch intent through the package manager and builds the activity it names with
 * that intent. It then walks that activity's view tree and prints it, indented two spaces per
 * level.
 */
package com.example.beecardteacher;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.beecardteacher.common.IApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the app in Robolectric, its host here, the way Android starts it (the
 * manifest's Application, then its launcher activity) against the server named by beecard.server,
 * and prints what the screen shows. See README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> activity = Class.forName(launch.getComponent().getClassName());
		System.out.println(app.getClass().getSimpleName() + " started, server " + IApplication.IP);
		View root = Robolectric.buildActivity(activity.asSubclass(android.app.Activity.class), launch).setup().get()
				.getWindow().getDecorView();
		print(root, "");
	}

	/**
	 * Skips any view that is not VISIBLE, together with its whole subtree. TextView is tested
	 * before ViewGroup, so buttons and edit fields print their text, such as Button "登录".
	 * Containers print only their children, and other leaf views print just their class name.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// The hint part is added only when a hint is set.
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
					+ (text.getHint() == null ? "" : " hint \"" + text.getHint() + "\""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		} else {
			System.out.println(indent + view.getClass().getSimpleName());
		}
	}
}
