/*
 * Callback a download uses to deliver a category item list and a Context.
 */
package com.valnonix.shared.interfaces;

import android.content.Context;

import com.valnonix.shared.entities.RssItem;

import java.util.List;

public interface ICategoryHandler {
	void bindCategories(List<RssItem> items, Boolean hasError, Boolean hasConnection);
	Context getItemContext();
}
