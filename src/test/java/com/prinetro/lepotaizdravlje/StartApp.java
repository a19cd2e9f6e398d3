package com.prinetro.lepotaizdravlje;

import android.view.ViewGroup;

import org.junit.Test;

/**
 * Not a test: starts the app on the portal stand-in and prints the category screen it shows.
 * Run it with: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		CategoryActivity activity = startApp();
		System.out.println("== " + activity.getSupportActionBar().getTitle());
		System.out.println("Tabs: " + texts(activity.findViewById(R.id.tabs)));
		ViewGroup rows = (ViewGroup) activity.findViewById(R.id.tblCategoryItems);
		for (int i = 0; i < rows.getChildCount(); i++) {
			System.out.println(" - " + texts(rows.getChildAt(i)));
		}
	}
}
