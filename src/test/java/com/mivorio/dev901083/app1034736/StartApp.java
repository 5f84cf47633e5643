/*
 * Launches the app's launcher activity under Robolectric and dumps what it shows. start resolves
 * the MAIN/LAUNCHER intent within the app's own package and builds that activity through setup. It
 * then drains the main looper and prints the title. printTexts then walks the content view
 * depth-first, pruning hidden subtrees.
 */
package com.mivorio.dev901083.app1034736;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app with Robolectric as the host: finds the MAIN/LAUNCHER activity, starts it and
 * prints its action bar title and every visible text on screen. Not part of a plain test run:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// resolveActivity gives null when the package declares no launcher activity, and the next
		// line then fails on launcher.activityInfo.
		final ResolveInfo launcher = context.getPackageManager().resolveActivity(launch, 0);
		// asSubclass throws ClassCastException if the resolved name is not an Activity.
		final Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
		// Runs work the activity posted to the main looper during setup, so text set by those
		// tasks is on screen before printing.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Started " + activityClass.getSimpleName());
		// Requires the launcher to be an AppCompatActivity with a support action bar.
		System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
		// android.R.id.content holds only the activity's own layout, so the action bar's views are
		// not walked.
		printTexts(activity.findViewById(android.R.id.content));
	}

	private static void printTexts(final View view) {
		// Only the view's own visibility is checked; a hidden ancestor already stopped the
		// recursion before reaching it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews, including subclasses such as buttons, are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("Text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
				printTexts(((ViewGroup) view).getChildAt(n));
			}
		}
	}
}
