/*
 * Shows one article as native views, with the title, date and HTML body in TextViews. The base
 * class drives loading and calls hideContent, showArticle, setData and the error hooks. Each error
 * hook opens a confirm dialog, and its answer either reloads the data or closes the activity.
 */
package com.prinetro.lepotaizdravlje.fragments;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinetro.lepotaizdravlje.R;
import com.valnonix.shared.ArticleImageGetter;
import com.valnonix.shared.HtmlToTextTagHandler;
import com.valnonix.shared.entities.RssItem;
import com.valnonix.shared.fragments.ArticleFragmentBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArticleFragment extends ArticleFragmentBase {
	TextView txtTitle, txtDate, txtContent;
	LinearLayout llArticleContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container there is nothing to attach to, so no view is built.
		if (container == null) {
			return null;
		}
		View view = inflater.inflate(R.layout.article_fragment, container, false);
		
		llArticleContent = (LinearLayout) view.findViewById(R.id.llArticleContent);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtDate = (TextView) view.findViewById(R.id.txtDate);
		txtContent = (TextView) view.findViewById(R.id.txtContent);

		
		// The feed address is read from the fragment arguments each time the view is created.
		mFeed = getArguments().getString(EXTRA_FEED);
		
		return view;
	}

	@Override
	protected void hideContent() {
		llArticleContent.setVisibility(View.GONE);
	}

	@Override
	protected void showError() {
		showConfirmDialog(getString(R.string.error_data_load_try_again));
	}
	
	@Override
	protected void showNoConnectionError(){
		showConfirmDialog(getString(R.string.error_no_internet_connection));
	}
	
	@Override
	protected void confirmDialogResult(Boolean result){
		// A positive answer retries the load; a negative one finishes the host activity, closing
		// every page along with this one.
		if(result){
			loadData(false);
		}else{
			getActivity().finish();
		}
	}

	@Override
	protected void showArticle() {
		llArticleContent.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setData(RssItem article) {
		txtTitle.setText(article.getTitle());

		String content = article.getContent();
		// A missing or empty body falls back to the plain description, with no image getter or tag
		// handler.
		if (content != null && content.compareToIgnoreCase("") != 0)
			txtContent.setText(Html.fromHtml(content, new ArticleImageGetter(getView(), getActivity(), txtContent), new HtmlToTextTagHandler()));
		else
			txtContent.setText(article.getDescription());
		
		// A date that does not fit the pattern is only logged, so the date view keeps its previous
		// text and the content is still shown.
		try {
			String date = article.getDate();
			if (date != null && !date.trim().isEmpty()) {
				// The quoted 'Z' is matched as a literal, so the time is read in the default time
				// zone, not as UTC. The output is day.month.year., the word "u", the HH:mm time
				// and the hours string.
				SimpleDateFormat initialFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
				Date pubDate = initialFormat.parse(date);
				txtDate.setText(String.format("%s u %s %s", new SimpleDateFormat("dd.MM.yyyy.", Locale.getDefault()).format(pubDate), new SimpleDateFormat("HH:mm", Locale.getDefault()).format(pubDate), getString(R.string.hours)));
			}
		} catch (ParseException e) {
			Log.e("Fusion", e.toString());
		}

		llArticleContent.setVisibility(View.VISIBLE);
	}
}
