/*
 * Shows a form dialog that collects a name, email and comment text for one post and sends them as
 * a URL-encoded form POST to a comment endpoint. The endpoint and the post id come from the
 * fragment arguments. The send button checks the three fields and only then starts an AsyncTask
 * that posts them off the main thread. That task shows a progress dialog that cannot be dismissed,
 * reports the outcome by toast, and removes this dialog after a successful send.
 */
package com.prinetro.lepotaizdravlje;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.valnonix.shared.Helper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CommentAddDialog extends SherlockDialogFragment {

	/**
	 * Both keys must be in the arguments bundle given to this fragment. onCreateView reads them
	 * with no default, so a missing key leaves null in place of the empty initial value.
	 */
	public static final String EXTRA_COMMENT_URL = "ExtraCommentUrl";
	public static final String EXTRA_POST_ID = "ExtraPostId";
	
	private String mCommentUrl = "";
	private String mPostId = "";
	
	private TextView txtName;	
	private TextView txtEmail;
	private TextView txtText;
	
	private Button btnSend;
	private Button btnCancel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		View  v = inflater.inflate(R.layout.dialog_comment_add, container, false);
		mCommentUrl = getArguments().getString(EXTRA_COMMENT_URL);
		mPostId = getArguments().getString(EXTRA_POST_ID);
		txtName = (TextView)v.findViewById(R.id.txtName);
		txtEmail = (TextView)v.findViewById(R.id.txtEmail);
		txtText = (TextView)v.findViewById(R.id.txtText);
		
		btnSend = (Button)v.findViewById(R.id.btnSend);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				// Each failing check sets an error on its field and overwrites focusView, so every
				// invalid field is marked but focus lands on the last one in name, email, text
				// order. For example, an empty name and an empty text mark both fields and focus
				// the text field.
				View focusView = null;			
				String author = txtName.getText().toString();
				String email = txtEmail.getText().toString();
				String text = txtText.getText().toString();
				if (TextUtils.isEmpty(author)) {
					txtName.setError(getString(R.string.field_is_mandatory));
					focusView = txtName;
				}
				if (TextUtils.isEmpty(email)) {
					txtEmail.setError(getString(R.string.field_is_mandatory));
					focusView = txtEmail;
				} else if (!Helper.isValidEmail(email)) {
					txtEmail.setError(getString(R.string.invalid_email));
					focusView = txtEmail;
				}
				if (TextUtils.isEmpty(text)) {
					txtText.setError(getString(R.string.field_is_mandatory));
					focusView = txtText;
				}
				if (focusView != null) {
					focusView.requestFocus();
				} else {
					// Parameters are positional; doInBackground reads them back as url, author,
					// email, text and post id, in exactly this order.
					WordpressCommentPostTask task = new WordpressCommentPostTask(getActivity());
					task.execute(mCommentUrl, author, email, text, mPostId);
				}
			}
		});
		btnCancel = (Button)v.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				dismiss();
			}
		});		
		getDialog().setCanceledOnTouchOutside(true);
		Window window = getDialog().getWindow();
		// The no-title feature has to be requested before the dialog's content view is set, which
		// DialogFragment does after onCreateView returns. The transparent background leaves only
		// the inflated layout visible.
		window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		return v;
	}
	
	/**
	 * AsyncTask allows execute only once per instance, so each click on send builds a new task.
	 */
	private class WordpressCommentPostTask extends AsyncTask<String, Void, Boolean> { 
		
		private Context mContext;
		private ProgressDialog mDialog;
		
		public WordpressCommentPostTask(Context context) {
			mContext = context;
		}
		
		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable are both false, so the user cannot close this progress
			// dialog; only onPostExecute dismisses it.
			mDialog = ProgressDialog.show(mContext, getString(R.string.app_name), 
					getString(R.string.sending_comment), false, false);
		}	

		/**
		 * Returns true for a 2xx reply or a 404. BasicResponseHandler throws HttpResponseException
		 * for any status of 300 or more, so a 302 reply ends as false, and any other exception
		 * also leaves false.
		 */
		private Boolean sendPost(String actionUrl, String author, String email, String comment, String commentPostId) {
			Boolean sent = false;
			DefaultHttpClient httpclient = new DefaultHttpClient();
			try {
				HttpPost httppost = new HttpPost(actionUrl);
				httppost.setHeader("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
				httppost.setHeader("User-Agent", SplashActivity.getUserAgent());
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("author", author));
				nvps.add(new BasicNameValuePair("email", email));
				// The field names are fixed, url is always sent empty and comment_parent always as
				// 0.
				nvps.add(new BasicNameValuePair("url", ""));
				nvps.add(new BasicNameValuePair("comment", comment));
				nvps.add(new BasicNameValuePair("comment_post_ID", commentPostId));
				nvps.add(new BasicNameValuePair("comment_parent", "0"));
				httppost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				ResponseHandler<String> responseHandler = new BasicResponseHandler();				
				String response = httpclient.execute(httppost, responseHandler);
				Log.i("OUTPUT", response);
				sent = true;
	        } catch (HttpResponseException e) {
	        	Log.e("Fusion", e.toString());
	        	// a 404 reply still counts as a sent comment
	        	sent = e.getStatusCode() == 404;
	        } catch (Exception e) {
	            Log.e("Fusion", e.toString());        	
	        } finally {
	        	// A new client is created for each send, and shutting it down in finally releases
	        	// its connections on every path.
	        	httpclient.getConnectionManager().shutdown();
	        }
			return sent;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {		
			return sendPost(params[0], params[1], params[2], params[3], params[4]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mDialog != null)	{
				mDialog.dismiss();
			}
			// The dialog may have been detached meanwhile (screen turned), so strings come from the
			// task's context, and one still added is removed even after its screen saved its state.
			if (result) {
				Toast.makeText(mContext, mContext.getString(R.string.comment_sent), Toast.LENGTH_SHORT).show();
				if (isAdded()) {
					getFragmentManager().beginTransaction().remove(CommentAddDialog.this).commitAllowingStateLoss();
				}
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.comment_error_sending), Toast.LENGTH_SHORT).show();
			}			
		}
		
	}
}
