/*
 * Checks ViewActivity against the in-memory database stub: each test clears the "Codebase" node,
 * stores records in the shape the screen reads, writes the record id to the "key" preferences and
 * builds the activity. It then checks the views, the clipboard, toasts, dialogs or the stored
 * record. The stub delivers every database callback through the main looper, so each write, read
 * or open is followed by idle() before anything is checked. The storage permissions are granted
 * before setup unless the permission request itself is under test.
 */
package com.BRAVIREX.ANDROID.CODES;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewActivityTest {

	/**
	 * Order matters: asksForStorage compares this with the requested array element by element.
	 */
	private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static final int[] TABS = {R.id.class1, R.id.class2, R.id.class3, R.id.class4, R.id.class5, R.id.class6, R.id.class7, R.id.class8, R.id.class9, R.id.class10};

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The stub keeps one tree per process, so records from an earlier test can still be under this
	 * node; emptyDatabase removes them.
	 */
	private final DatabaseReference codebase = FirebaseDatabase.getInstance().getReference("Codebase");

	@Before
	public void emptyDatabase() {
		codebase.removeValue();
		// Delivers the removal's queued events now, so they run before the test's own steps.
		idle();
	}

	/** Stores a record whose tabs are given as name and code pairs; a null name leaves that tab unchecked. */
	private void store(String id, String title, String userId, String... tabs) {
		HashMap<String, Object> record = new HashMap<>();
		record.put("title", title);
		record.put("user_id", userId);
		// Every record starts at a view count of "5", which countsOneViewPerDevice expects to
		// become "6".
		record.put("view", "5");
		for (int i = 1; i <= 10; i++) {
			// Tab i takes its name from tabs[2i-2] and its code from tabs[2i-1]. With the six
			// values Main, main();, null, hidden();, Util, util();, tabs 1 and 3 are checked, tab
			// 2 is not because its name is null, and tabs 4 to 10 are not because 2i exceeds 6.
			boolean checked = 2 * i <= tabs.length && tabs[2 * i - 2] != null;
			record.put("code_check" + i, checked ? "true" : "false");
			if (checked) {
				record.put("code_name" + i, tabs[2 * i - 2]);
				record.put("code_text" + i, tabs[2 * i - 1]);
			}
		}
		// Not idled here: the events stay queued until open or stored drains the looper.
		codebase.child(id).updateChildren(record);
	}

	private HashMap<String, Object> stored(String id) {
		// A list, because the anonymous listener can't assign a local; it gets the value only once
		// idle runs the posted callback.
		final List<HashMap<String, Object>> answer = new ArrayList<>();
		codebase.child(id).addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {
				answer.add(snapshot.getValue(new GenericTypeIndicator<HashMap<String, Object>>() {}));
			}

			@Override
			public void onCancelled(DatabaseError error) {
			}
		});
		idle();
		// A record that isn't there gives a null value, which the delete test relies on.
		return answer.get(0);
	}

	private ActivityController<ViewActivity> build(String id) {
		// commit, not apply, so the id is stored before the activity is even built.
		app.getSharedPreferences("key", Activity.MODE_PRIVATE).edit().putString("id", id).commit();
		return Robolectric.buildActivity(ViewActivity.class);
	}

	private ViewActivity open(String id) {
		// With the permissions granted first, setup runs create through resume without stopping at
		// a permission request.
		shadowOf(app).grantPermissions(STORAGE);
		ViewActivity screen = build(id).setup().get();
		idle();
		return screen;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TextView text(Activity screen, int id) {
		return screen.findViewById(id);
	}

	private static List<String> visibleTabs(Activity screen) {
		List<String> names = new ArrayList<>();
		for (int id : TABS) {
			if (text(screen, id).getVisibility() == View.VISIBLE) {
				names.add(text(screen, id).getText().toString());
			}
		}
		return names;
	}

	private static int background(View view) {
		// Expects a GradientDrawable with a solid fill; its default colour is that fill colour.
		return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void opensTheRecordOfTheKeyWithOnlyItsCheckedTabs() {
		store("-Na", "First", "x", "A", "a();");
		store("-Nb", "Second", "x", "Main", "main();", null, "hidden();", "Util", "util();");
		store("-Nc", "Third", "x", "C", "c();");
		ViewActivity screen = open("-Nb");
		assertEquals("Second", text(screen, R.id.textview2).getText().toString());
		assertEquals(View.VISIBLE, text(screen, R.id.textview2).getVisibility());
		assertEquals(List.of("Main", "Util"), visibleTabs(screen));
		assertEquals("main();", text(screen, R.id.textview1).getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.progressbar1).getVisibility());
	}

	@Test
	public void aRecordIdThatTheDatabaseLacksLeavesTheScreenLoading() {
		store("-Na", "First", "x", "A", "a();");
		ViewActivity screen = open("-Nmissing");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.progressbar1).getVisibility());
		assertEquals(View.GONE, text(screen, R.id.textview2).getVisibility());
		assertEquals("", text(screen, R.id.textview2).getText().toString());
	}

	@Test
	public void countsOneViewPerDevice() {
		store("-Na", "First", "x", "A", "a();");
		open("-Na");
		assertEquals("6", stored("-Na").get("view"));
		// The activity records each id it has counted in this file as <id>; the second open finds
		// -Na there and leaves the count at 6.
		File seen = new File(Environment.getExternalStorageDirectory(), ".androids/data.txt");
		assertEquals("<-Na>", FileUtil.readFile(seen.getPath()));
		open("-Na");
		assertEquals("6", stored("-Na").get("view"));
	}

	@Test
	public void tappingATabShowsItsCodeAndMarksItSelected() {
		store("-Na", "First", "x", "A", "a();", "B", "b();");
		ViewActivity screen = open("-Na");
		text(screen, R.id.class2).performClick();
		assertEquals("b();", text(screen, R.id.textview1).getText().toString());
		// The tapped tab gets light text on the blue fill, the other tabs grey text on the light
		// fill.
		assertEquals(0xFFEFEFEF, text(screen, R.id.class2).getCurrentTextColor());
		assertEquals(Color.parseColor("#008dcd"), background(text(screen, R.id.class2)));
		assertEquals(0xFF9E9E9E, text(screen, R.id.class1).getCurrentTextColor());
		assertEquals(Color.parseColor("#eeeeee"), background(text(screen, R.id.class1)));
	}

	@Test
	public void highlightsKeywordsStringsNumbersAndComments() {
		store("-Na", "First", "x", "A", "public int n = 42; // note\nString s = \"hi\";");
		ViewActivity screen = open("-Na");
		Spanned code = (Spanned) text(screen, R.id.textview1).getText();
		assertTrue(coloured(code, "public", "#EF6C00"));
		assertTrue(coloured(code, "42", "#4CAF50"));
		assertTrue(coloured(code, "\"hi\"", "#008dcd"));
		assertTrue(coloured(code, "// note", "#9e9e9e"));
	}

	private static boolean coloured(Spanned text, String fragment, String colour) {
		int start = text.toString().indexOf(fragment);
		// getSpans(start, start) returns the spans touching that offset; only one that starts and
		// ends exactly on the fragment, in the given colour, counts, so "42" must be one span of
		// length 2 at its index.
		for (ForegroundColorSpan span : text.getSpans(start, start, ForegroundColorSpan.class)) {
			if (text.getSpanStart(span) == start && text.getSpanEnd(span) == start + fragment.length() && span.getForegroundColor() == Color.parseColor(colour)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void copyButtonPutsTheShownCodeOnTheClipboard() {
		store("-Na", "First", "x", "A", "a();");
		ViewActivity screen = open("-Na");
		screen.findViewById(R.id._fab).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("a();", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("copyToClipboard", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteButtonShowsOnlyOnTheOwnersDevice() {
		store("-Nmine", "Mine", Build.ID, "A", "a();");
		store("-Nother", "Other", "someone else", "A", "a();");
		assertEquals(View.VISIBLE, open("-Nmine").findViewById(R.id.del).getVisibility());
		assertEquals(View.GONE, open("-Nother").findViewById(R.id.del).getVisibility());
		// The delete button shows when the record's user_id equals this device's Build.ID; with
		// Build.ID set to R16NW it shows on another user's record too.
		ShadowBuild.setId("R16NW");
		assertEquals(View.VISIBLE, open("-Nother").findViewById(R.id.del).getVisibility());
	}

	@Test
	public void confirmingDeleteRemovesTheRecordAndClosesCancellingKeepsIt() {
		store("-Na", "First", Build.ID, "A", "a();");
		ViewActivity screen = open("-Na");
		screen.findViewById(R.id.del).performClick();
		// The negative button cancels, so the record and the screen stay; the positive one below
		// removes it, sets del to "true" in the delete_sh preferences and finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("First", stored("-Na").get("title"));
		assertFalse(screen.isFinishing());

		screen.findViewById(R.id.del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(stored("-Na"));
		assertEquals("true", app.getSharedPreferences("delete_sh", Activity.MODE_PRIVATE).getString("del", ""));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void asksForStorageAndSetsItselfUpOnceAnswered() {
		store("-Na", "First", "x", "A", "a();");
		ActivityController<ViewActivity> controller = build("-Na").create();
		ViewActivity screen = controller.get();
		// create alone, without the permissions granted, leaves the screen waiting on a request
		// with code 1000 for both storage permissions, in STORAGE's order.
		assertEquals(1000, shadowOf(screen).getLastRequestedPermission().requestCode);
		assertArrayEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
		shadowOf(app).grantPermissions(STORAGE);
		screen.onRequestPermissionsResult(1000, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// The answer arrives before start, as on a device, and only the rest of the lifecycle then
		// fills the screen.
		controller.start().postCreate(null).resume().visible();
		idle();
		assertEquals(View.VISIBLE, text(screen, R.id.textview2).getVisibility());
		assertEquals(List.of("A"), visibleTabs(screen));
	}
}
