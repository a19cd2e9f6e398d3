/*
 * Base fragment activity that installs a process-wide crash logger on create, offers a Yes/No
 * dialog whose answer subclasses receive through confirmDialogResult, and owns the ad banners
 * registered with it. registerBanner records each banner once and starts its ad load, and
 * onDestroy removes and destroys each non-null recorded banner before the superclass teardown
 * runs.
 */
package com.valnonix.shared.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.valnonix.shared.StringResources;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class BaseSherlockFragmentActivity extends SherlockFragmentActivity {

	List<AdView> registeredGoogleBanners = new ArrayList<AdView>();
	
	// The default from when the class loads (in the end the platform's, which ends the process)
	// still gets each error after the log.
	private static final Thread.UncaughtExceptionHandler cDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	
	// Static, so the handler holds no activity once that activity is gone.
	private static Thread.UncaughtExceptionHandler onRuntimeError = new Thread.UncaughtExceptionHandler()
	{
	    @Override
	    public void uncaughtException(Thread thread, Throwable ex)
	    {
	        Log.e("Fusion", ex.toString());
	        if (cDefaultHandler != null) {
	        	cDefaultHandler.uncaughtException(thread, ex);
	        }
	    }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Every activity sets the same shared static instance, so repeated creates just put the
		// same handler back.
		Thread.setDefaultUncaughtExceptionHandler(onRuntimeError);
	}
	
	/**
	 * Not cancelable, so a back press or a touch outside doesn't close it and the user must answer
	 * Yes or No.
	 */
	public void showConfirmDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message)
				.setTitle(StringResources.getApplicationTitle())
				.setPositiveButton(StringResources.getYes(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						confirmDialogResult(true);
					}
				})
				.setNegativeButton(StringResources.getNo(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						confirmDialogResult(false);
					}
				})
				.setCancelable(false).create().show();
	}

	/**
	 * Receives true for Yes and false for No from the dialog's click listeners; the base version
	 * does nothing.
	 */
	protected void confirmDialogResult(Boolean result) {
		//Override this method
	}

	public void registerBanner(AdView banner) {
		// contains uses equals, so registering the same AdView twice loads its ad only once.
		if(!registeredGoogleBanners.contains(banner)){
			registeredGoogleBanners.add(banner);

			AdRequest adRequest = new AdRequest();
			adRequest.addTestDevice("611D7BADEEE61083C49120E7750FDE30");
			banner.loadAd(adRequest);
		}
	}
	
	@Override
	public void onDestroy() {
		// Walks backwards so that remove(i) doesn't shift entries not yet visited; null entries
		// are left in the list.
		for(int i = registeredGoogleBanners.size() - 1; i >= 0; i--){
			AdView banner = registeredGoogleBanners.get(i);
			if(banner != null){
				registeredGoogleBanners.remove(i);
				banner.removeAllViews();
				banner.destroy();
			}
		}
		super.onDestroy();
	}
	
}
