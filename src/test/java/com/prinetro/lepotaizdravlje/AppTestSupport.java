package com.prinetro.lepotaizdravlje;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * Runs the portal stand-in for a test class, and does the host's part: runs the main looper until
 * the app's background work has been delivered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
	static PortalServer cPortal;

	@BeforeClass
	public static void startPortal() throws Exception {
		cPortal = PortalServer.start("stubs/portal");
	}

	@AfterClass
	public static void stopPortal() {
		cPortal.stop();
	}

	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps while the portal is down, then starts it again. */
	protected static void withPortalStopped(Steps steps) throws Exception {
		cPortal.stop();
		try {
			steps.run();
		} finally {
			cPortal = PortalServer.start("stubs/portal");
		}
	}

	@Before
	public void useUtc() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		boolean done = false;
		for (int i = 0; i < 500 && !done; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			done = condition.call();
		}
		assertTrue("timed out", done);
	}

	/** Starts the app from the splash as the launcher does, and returns the screen it opens. */
	static CategoryActivity startApp() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		waitFor(() -> texts(activity.findViewById(R.id.tblCategoryItems)).size() > 0);
		return activity;
	}

	/** The texts a view shows, depth first. */
	static List<String> texts(View view) {
		List<String> result = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return result;
		} else if (view instanceof TextView) {
			result.add(((TextView) view).getText().toString().trim());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				result.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return result;
	}
}
