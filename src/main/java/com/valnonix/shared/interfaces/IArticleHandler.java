/*
 * Callback a download uses to deliver one article and to obtain a Context.
 */
package com.valnonix.shared.interfaces;

import android.content.Context;

import com.valnonix.shared.entities.RssItem;

public interface IArticleHandler {
	void bindArticle(RssItem article, Boolean hasError, Boolean hasConnection);
	Context getItemContext();
}
