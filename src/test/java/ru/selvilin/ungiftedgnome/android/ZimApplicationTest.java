/*
 * Robolectric tests that check the app the manifest and resources assemble: the application class
 * and its ACRA setup, the crash dialog a reported exception brings up, and the launcher activity.
 * Each test takes the Robolectric application. The crash test reports an exception, advances the
 * main looper, polls for the started dialog activity, builds it, and searches its view tree with
 * texts().
 */
package ru.selvilin.ungiftedgnome.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.acra.ACRA;
import org.acra.CrashReportDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 23: the Android app as its manifest and resources put it together. */
@RunWith(RobolectricTestRunner.class)
public class ZimApplicationTest {

	@Test
	public void theApplicationIsZimApplicationWithACRASetUp() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof ZimApplication);
		assertNotNull(ACRA.getErrorReporter());
		// Pins ACRA's configured dialog text to the app's own string resource, not a library
		// default.
		assertEquals(R.string.crash_dialog_text, ACRA.getConfig().resDialogText());
	}

	@Test
	public void aReportedExceptionOpensTheCrashDialogWithTheAppsStrings() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		ACRA.getErrorReporter().handleException(new RuntimeException("test"));
		// ACRA starts the dialog from its own thread once the toast has had its 3 s on the clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent started = null;
		// Polls up to 100 times at 100 ms, about 10 s of real time, because the start request
		// comes from another thread; if none arrives, started stays null and the next assertion
		// throws.
		for (int i = 0; i < 100 && started == null; i++) {
			Thread.sleep(100);
			started = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(CrashReportDialog.class.getName(), started.getComponent().getClassName());
		// setup() runs the activity through its start-up so it shows its AlertDialog, which
		// getLatestDialog() then returns.
		Robolectric.buildActivity(CrashReportDialog.class, started).setup();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.crash_dialog_title), shadowOf(dialog).getTitle().toString());
		String texts = texts(shadowOf(dialog).getView());
		assertTrue(texts, texts.contains(app.getString(R.string.crash_dialog_text)));
		assertTrue(texts, texts.contains(app.getString(R.string.crash_dialog_comment_prompt)));
		assertEquals("Ошибка в игре", app.getString(R.string.crash_dialog_title));
	}

	/**
	 * Depth-first: each TextView adds its text plus a newline, so a group holding TextViews "a"
	 * and "b" gives "a\nb\n"; other views add nothing.
	 */
	static String texts(View view) {
		String result = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) result += texts(((ViewGroup) view).getChildAt(i));
		return result;
	}

	@Test
	public void theLauncherIntentStartsAndroidLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		// Resolved from the manifest's launcher intent filter.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(AndroidLauncher.class.getName(), launch.getComponent().getClassName());
	}
}
