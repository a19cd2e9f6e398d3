/*
 * Lists every comment of one article under a non-selectable title header, and offers an
 * add-comment menu item when a post id is present. onCreate reads the article, post id and post
 * URL from the intent extras, and the menu handler passes the id and URL to
 * ApplicationGlobal.showAddCommentDialog. The inner CommentAdapter shows each comment's author,
 * formatted date and HTML content.
 */
package com.prinetro.lepotaizdravlje;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.prinetro.lepotaizdravlje.shared.ApplicationGlobal;
import com.valnonix.shared.activities.BaseSherlockFragmentActivity;
import com.valnonix.shared.entities.RssItem;

import java.util.List;

public class CommentActivity extends BaseSherlockFragmentActivity {

	public static final String EXTRA_ARTICLE = "ExtraArticle";
	public static final String EXTRA_POST_ID = "ExtraPostId";
	public static final String EXTRA_POST_URL = "ExtraPostUrl";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		Bundle b = getIntent().getExtras();
		
		// The article is required, because its title and comments are read below without a null
		// check.
		RssItem article = (RssItem)b.getSerializable(EXTRA_ARTICLE);
		mPostUrl = b.getString(EXTRA_POST_URL);
		mPostId = b.getString(EXTRA_POST_ID);
		
		ListView lstComments = (ListView)findViewById(R.id.lstComments);
		
		View header = getLayoutInflater().inflate(R.layout.article_title, lstComments, false);
		TextView txtTitle = (TextView) header.findViewById(R.id.txtTitle);
		txtTitle.setText(article.getTitle());
		
		// Passing false makes the title header non-selectable, so tapping it does nothing.
		lstComments.addHeaderView(header, null, false);
		lstComments.setAdapter(new CommentAdapter(this, article.getComments()));
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.comment_menu, menu);
		// The add item is visible only for a non-null, non-empty post id, matching the rule
		// ArticleComments uses for its add button.
		menu.findItem(R.id.mnuCommentAdd).setVisible(mPostId != null && mPostId.compareTo("") != 0);
		
		// Returning true makes the menu display.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean result = true;
		
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.mnuCommentAdd:
			// The dialog receives the post id and URL read from the extras in onCreate.
			ApplicationGlobal.showAddCommentDialog(getSupportFragmentManager(), mPostId, mPostUrl);
			break;
		default:
			result = super.onOptionsItemSelected(menuItem);
			break;	
		}
		
		return result;
	}

	private String mPostId;
	private String mPostUrl;
	
	/**
	 * Reads its rows from its own reference to the comment list rather than from ArrayAdapter's
	 * storage, so getCount and getItem both use mData.
	 */
	private class CommentAdapter extends ArrayAdapter<RssItem.CommentItem> {

		public CommentAdapter(Context context, List<RssItem.CommentItem> data) {
			super(context, R.layout.comment_item, data);
			
			mData = data;
		}
		
		@Override
	    public int getCount() {
	        // A null comment list gives an empty list instead of failing.
	        return (mData == null) ? 0 : mData.size();
	    }
		
		@Override
	    public RssItem.CommentItem getItem(int position) {
	        return mData.get(position);
	    }
		
		@Override
	    public boolean isEnabled (int position) {
	        // Every row is disabled, so comments cannot be selected or clicked.
	        return false;
	    }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and a new one is inflated only when none is given.
			if (convertView == null) {
			    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    convertView = inflater.inflate(R.layout.comment_item, null);
			}
			    
			RssItem.CommentItem item = getItem(position);
			
			TextView txtUserCommentInfo = (TextView) convertView.findViewById(R.id.txtUserCommentInfo);	
			TextView txtUserCommentText = (TextView) convertView.findViewById(R.id.txtUserCommentText);
			
		    // The info line is the author followed by the date from getDateString with the given
		    // pattern; the content is HTML rendered as styled text.
		    txtUserCommentInfo.setText(String.format("%s %s", item.getCreatedBy(), ApplicationGlobal.getDateString(item.getCreatedOn(), "EEE, d MMM yyyy HH:mm:ss Z")));
		    txtUserCommentText.setText(Html.fromHtml(item.getContent()));
		    
			return convertView;
		}
		
		private List<RssItem.CommentItem> mData;
		
	};
	
}
