/*
 * Runs the launcher screen once through a device's lifecycle, feeding it the permission answer by
 * hand between create and start. It then drains the main looper and prints the title, the visible
 * tab names and the shown code, asserting nothing.
 */
package com.BRAVIREX.ANDROID.CODES;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start (see README): launches the manifest's launcher activity under Robolectric, as a
 * device does, with the record id given as -Did=..., allows the storage permissions when it asks, and prints what
 * the screen shows. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Stored before the activity exists, as the screen reads the id from the "key"
		// preferences; without -Did the id is empty.
		app.getSharedPreferences("key", Activity.MODE_PRIVATE).edit().putString("id", System.getProperty("id", "")).commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// Only create runs first: the screen asks for storage there, so the grant must be in place
		// before start.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).create();
		Activity screen = controller.get();
		String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		shadowOf(app).grantPermissions(storage);
		// Grants the permissions in the shadow, then delivers the answer a dialog would give, with
		// the request code 1000 the screen asks with.
		screen.onRequestPermissionsResult(1000, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		controller.start().postCreate(null).resume().visible();
		// Runs the posted main-thread work, such as the database callbacks, so the record is on
		// screen before anything is printed.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Title: " + ((TextView) screen.findViewById(R.id.textview2)).getText());
		StringBuilder tabs = new StringBuilder();
		for (int id : new int[] {R.id.class1, R.id.class2, R.id.class3, R.id.class4, R.id.class5, R.id.class6, R.id.class7, R.id.class8, R.id.class9, R.id.class10}) {
			TextView tab = screen.findViewById(id);
			if (tab.getVisibility() == View.VISIBLE) {
				tabs.append(tabs.length() > 0 ? ", " : "").append(tab.getText());
			}
		}
		System.out.println("Tabs: " + tabs);
		System.out.println("Code:\n" + ((TextView) screen.findViewById(R.id.textview1)).getText());
	}
}
