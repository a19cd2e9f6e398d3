/*
 * Turns lists of RssItem into tappable rows, opens the comment dialog, picks an ad banner size and
 * formats feed dates for display. bindCategories builds each row's info line through
 * getArticleInfo, which formats the date with getDateString. Every row tap hands ArticleActivity
 * the category name and the row's position. The helpers are static and keep no state between
 * calls.
 */
package com.prinetro.lepotaizdravlje.shared;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.ads.AdSize;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.prinetro.lepotaizdravlje.ArticleActivity;
import com.prinetro.lepotaizdravlje.CommentAddDialog;
import com.prinetro.lepotaizdravlje.R;
import com.valnonix.shared.ActivityUtility;
import com.valnonix.shared.entities.RssItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers shared by the category, search, article and comment screens.
 */
public class ApplicationGlobal {

	// RSS 2.0 pubDate, as the category feeds give it
	private static final String CATEGORY_DATE_PATTERN = "EEE, d MMM yyyy HH:mm:ss Z";
	/**
	 * Output pattern of getDateString: two-digit day, month and four-digit year, each followed by
	 * a dot, then the hour in 24-hour form and the minute.
	 */
	private static final String DISPLAY_DATE_PATTERN = "dd.MM.yyyy. HH:mm";

	/**
	 * Fills the table with a row per article; a tapped row opens the articles of categoryName at
	 * that row's index.
	 */
	public static void bindCategories(final Activity activity, final String categoryName, TableLayout table,
			List<RssItem> articles, boolean showImages, boolean showInfo) {
		// Clearing first lets a refresh rebind the same table without the old rows staying above
		// the new ones.
		table.removeAllViews();
		LayoutInflater inflater = activity.getLayoutInflater();

		for (int i = 0; i < articles.size(); i++) {
			RssItem article = articles.get(i);
			// Inflating against the table with attachToRoot false gives the row the table's layout
			// parameters; the row is added only once its listener is set.
			View row = inflater.inflate(R.layout.category_item, table, false);

			ImageView imgArticle = (ImageView) row.findViewById(R.id.imgArticle);
			if (showImages) {
				UrlImageViewHelper.setUrlDrawable(imgArticle, article.getEnclosureUrl());
			} else {
				imgArticle.setVisibility(View.GONE);
			}

			((TextView) row.findViewById(R.id.txtArticleTitle)).setText(article.getTitle());

			TextView txtArticleInfo = (TextView) row.findViewById(R.id.txtArticleInfo);
			if (showInfo) {
				// A date that does not match CATEGORY_DATE_PATTERN is shown as the raw feed
				// string.
				txtArticleInfo.setText(getArticleInfo(article, CATEGORY_DATE_PATTERN));
			} else {
				txtArticleInfo.setVisibility(View.GONE);
			}

			// Each listener captures its own copy of the loop index, so the third row always sends
			// index 2.
			final int index = i;
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, ArticleActivity.class);
					intent.putExtra(ArticleActivity.EXTRA_PARENT_CATEGORY, categoryName);
					intent.putExtra(ArticleActivity.EXTRA_START_INDEX, index);
					activity.startActivity(intent);
				}
			});
			table.addView(row);
		}

		// The table is made visible only after all rows are added; an empty list leaves a visible,
		// empty table.
		table.setVisibility(View.VISIBLE);
	}

	public static void showAddCommentDialog(FragmentManager fragmentManager, String postId, String commentUrl) {
		Bundle args = new Bundle();
		// The values travel as fragment arguments, which the dialog receives again when the
		// framework recreates it.
		args.putString(CommentAddDialog.EXTRA_POST_ID, postId);
		args.putString(CommentAddDialog.EXTRA_COMMENT_URL, commentUrl);

		CommentAddDialog dialog = new CommentAddDialog();
		dialog.setArguments(args);
		// The tag lets later code find the open dialog with findFragmentByTag.
		dialog.show(fragmentManager, "CommentAddDialog");
	}

	/**
	 * The widest standard banner that fits the window.
	 */
	public static AdSize getAdSize(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Dividing pixels by density gives the width in density-independent units. For example,
		// 1080 px at density 3.0 is 360 dp, which is narrower than both IAB widths, so BANNER is
		// returned.
		float widthDp = ActivityUtility.getWindowWidth(activity) / metrics.density;

		if (widthDp >= AdSize.IAB_LEADERBOARD.getWidth()) {
			return AdSize.IAB_LEADERBOARD;
		} else if (widthDp >= AdSize.IAB_BANNER.getWidth()) {
			return AdSize.IAB_BANNER;
		}
		return AdSize.BANNER;
	}

	/**
	 * The date as "dd.MM.yyyy. HH:mm"; a date that does not match the pattern is returned as it is.
	 */
	public static String getDateString(String date, String pattern) {
		try {
			// Locale.US makes English day and month names parse whatever the device locale is; the
			// output uses the default time zone.
			Date parsed = new SimpleDateFormat(pattern, Locale.US).parse(date);
			return new SimpleDateFormat(DISPLAY_DATE_PATTERN, Locale.US).format(parsed);
		} catch (ParseException ex) {
			return date;
		}
	}

	public static String getArticleInfo(RssItem article, String pattern) {
		return String.format("%s %s", article.getCreator(), getDateString(article.getDate(), pattern));
	}
}
