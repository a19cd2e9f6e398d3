package com.valnonix.shared.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockActivity;
import com.valnonix.shared.StringResources;

/**
 * Base activity that installs a process-wide uncaught exception handler and offers a yes/no dialog
 * whose answer goes to confirmDialogResult.
 */
public class BaseSherlockActivity extends SherlockActivity {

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
        
		// The default handler is global to the process, so each activity created replaces the one
		// set before it.
		Thread.setDefaultUncaughtExceptionHandler(onRuntimeError);
	}
	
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
	 * Subclasses override this to get the answer: true for yes, false for no.
	 */
	protected void confirmDialogResult(Boolean result) {
		//Override this method
	}

}
