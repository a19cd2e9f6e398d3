/*
 * Compound view that shows one comment. Once inflated from XML, it inflates the comment item
 * layout into itself, and setData then fills an author-and-date line and an HTML-rendered body.
 */
package com.prinetro.lepotaizdravlje;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinetro.lepotaizdravlje.shared.ApplicationGlobal;
import com.valnonix.shared.entities.RssItem;

public class CommentItemControl extends LinearLayout {

	private TextView txtUserCommentInfo;
	private TextView txtUserCommentText;
	
	public CommentItemControl(Context context) {
		super(context);
	}
	
	public CommentItemControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TextView getTxtUserCommentInfo() {
		return txtUserCommentInfo;
	}

	public TextView getTxtUserCommentText() {
		return txtUserCommentText;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public CommentItemControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}

	/**
	 * The text views exist only after this runs, so setData and the getters need the control to
	 * come from an XML layout; with a constructor alone they stay null.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.comment_item, this);
		txtUserCommentInfo = (TextView)findViewById(R.id.txtUserCommentInfo);
		txtUserCommentText = (TextView)findViewById(R.id.txtUserCommentText);								
	}
	
	public void setData(RssItem.CommentItem data) {
		if (data != null) {
			// The info line is the author name, a space, then the creation date formatted by
			// ApplicationGlobal with an RFC 822 style pattern.
			txtUserCommentInfo.setText(String.format("%s %s", data.getCreatedBy(), 
					ApplicationGlobal.getDateString(data.getCreatedOn(), "EEE, d MMM yyyy HH:mm:ss Z")));
			txtUserCommentText.setText(Html.fromHtml(data.getContent()));
		}
	}

}
