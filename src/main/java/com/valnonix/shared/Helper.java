package com.valnonix.shared;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;

public class Helper {

	/**
	 * Sends the text through the system's share chooser.
	 */
	public static void ShareUrl(Context context, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, subject));
	}

	/**
	 * The value of the named query parameter, or null when the URL is null or has none.
	 */
	public static String getParamValueFromUrl(String url, String name) {
		if (url == null) {
			return null;
		}
		return Uri.parse(url).getQueryParameter(name);
	}

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
