/*
 * Custom LinearLayout that shows a comment summary under an article: the total count, up to three
 * comment previews, and buttons to add a comment or open the full list. Its child views are
 * inflated into itself in onFinishInflate, so the view fields are set only when the view comes
 * from XML, and setData must be called after that. setData stores the article, post id and comment
 * URL, which both button handlers read later.
 */
package com.prinetro.lepotaizdravlje;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinetro.lepotaizdravlje.shared.ApplicationGlobal;
import com.valnonix.shared.entities.RssItem;

import java.util.List;

public class ArticleComments extends LinearLayout {

	@TargetApi(11)
	public ArticleComments(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ArticleComments(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArticleComments(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Inflating with this as the root adds the layout's children directly into this
		// LinearLayout.
		LayoutInflater.from(getContext()).inflate(R.layout.article_comments, this);
		
		btnCommentAdd = (ImageButton) findViewById(R.id.btnCommentAdd);
		btnCommentAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast assumes the view sits in a FragmentActivity, which is needed to reach a
				// support FragmentManager for the dialog.
				ApplicationGlobal.showAddCommentDialog(
						((FragmentActivity)getContext()).getSupportFragmentManager(), mPostId, mCommentUrl);
			}
		});
		
		btnCommentAll = (ImageButton) findViewById(R.id.btnCommentAll);
		btnCommentAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Context context = ArticleComments.this.getContext();
				
				// The post id and URL are Strings, so CommentActivity can read them back with
				// getString even though they are stored with putSerializable.
				Intent i = new Intent(context, CommentActivity.class);
				Bundle b = new Bundle();
				b.putSerializable(CommentActivity.EXTRA_ARTICLE, ArticleComments.this.mArticle);
				b.putSerializable(CommentActivity.EXTRA_POST_ID, ArticleComments.this.mPostId);
				b.putSerializable(CommentActivity.EXTRA_POST_URL, ArticleComments.this.mCommentUrl);
				i.putExtras(b);
				
				context.startActivity(i);
			}
		});
		
		txtCommentCount = (TextView) findViewById(R.id.txtCommentCount);
		txtNoComments = (TextView) findViewById(R.id.txtNoComments);
		
		ucCommentItem0 = (CommentItemControl) findViewById(R.id.ucCommentItem0);
		ucCommentItem1 = (CommentItemControl) findViewById(R.id.ucCommentItem1);
		ucCommentItem2 = (CommentItemControl) findViewById(R.id.ucCommentItem2);
	}
	
	public void setData(RssItem article, String postId, String commentUrl) {
		try {
			mArticle = article;
			mPostId = postId;
			mCommentUrl = commentUrl;
			
			// With a null or empty post id there is nothing to comment on, so the add button is
			// hidden.
			if (mPostId == null || mPostId.compareTo("") == 0) {
				btnCommentAdd.setVisibility(GONE);
			}
			
			// All optional views are hidden first, so a repeated call with fewer comments leaves
			// no stale previews visible.
			txtNoComments.setVisibility(View.GONE);
			ucCommentItem0.setVisibility(View.GONE);
			ucCommentItem1.setVisibility(View.GONE);
			ucCommentItem2.setVisibility(View.GONE);
			
			List<RssItem.CommentItem> comments = mArticle.getComments();
			// Example: five comments give a count of "5" and fill the three slots with comments 0
			// to 2; one comment shows only slot 0; a null or empty list shows "0" and the
			// no-comments text.
			if (comments != null && comments.size() > 0) {
				txtCommentCount.setText("" + comments.size());
				
				ucCommentItem0.setVisibility(View.VISIBLE);
				ucCommentItem0.setData(comments.get(0));
				
				if (comments.size() > 1) {
					ucCommentItem1.setVisibility(View.VISIBLE);
					ucCommentItem1.setData(comments.get(1));	
				}
				
				if (comments.size() > 2) {
					ucCommentItem2.setVisibility(View.VISIBLE);
					ucCommentItem2.setData(comments.get(2));	
				}
			} else {
				txtCommentCount.setText("0");
				txtNoComments.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			// Any exception, such as one from a null article, is only logged, and the views stay
			// as far as setData got.
			Log.e("Fusion", ex.toString());		
		}
	}
	
	
	private ImageButton btnCommentAdd;
	private ImageButton btnCommentAll;
	private TextView txtCommentCount;
	private TextView txtNoComments;
	private RssItem mArticle;
	private String mCommentUrl;
	private String mPostId;
	
	private CommentItemControl ucCommentItem0;
	private CommentItemControl ucCommentItem1;
	private CommentItemControl ucCommentItem2;
}
