package com.valnonix.shared;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.google.analytics.tracking.android.EasyTracker;
import com.valnonix.shared.entities.RssItem;

import java.util.List;

/**
 * Process-wide helpers for activities: restarting the app, screen tracking, window size and the
 * last search's result list.
 */
public class ActivityUtility {

	private static List<RssItem> cSearchResult;

	/**
	 * Starts the launch activity as a new task that replaces the old one.
	 */
	public static void restartApplication(Context context) {
		Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(i);
	}

	public static void trackScreen(Context context, String screenName) {
		EasyTracker.getInstance(context).sendView(screenName);
	}

	/**
	 * The window's width in pixels.
	 */
	public static int getWindowWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static void setSearchResult(List<RssItem> searchResult) {
		cSearchResult = searchResult;
	}

	public static List<RssItem> getSearchResult() {
		return cSearchResult;
	}
}
