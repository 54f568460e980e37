/*
 * Starts ACRA crash reporting when the Android application is created. The annotation makes it
 * show a dialog with icon, title, text and comment prompt taken from app resources.
 */
package ru.selvilin.ungiftedgnome.android;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", mailTo = "crashreports@mail.example", mode = ReportingInteractionMode.DIALOG,
resToastText = R.string.crash_toast_text, resDialogText = R.string.crash_dialog_text, resDialogIcon = android.R.drawable.ic_dialog_info,
resDialogTitle = R.string.crash_dialog_title, resDialogCommentPrompt = R.string.crash_dialog_comment_prompt)

public class ZimApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ACRA.init(this);
	}
}
