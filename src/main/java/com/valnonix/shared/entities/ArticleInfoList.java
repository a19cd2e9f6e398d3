/*
 * Holds CategoryInfo entries; getUrlByName returns the URL of the first entry whose name equals
 * the argument exactly, or null.
 */
package com.valnonix.shared.entities;

import java.util.ArrayList;

public class ArticleInfoList extends ArrayList<CategoryInfo> {

	private static final long serialVersionUID = -5532254801645680960L;

	public String getUrlByName(String p_Name)
	{
		for (CategoryInfo i : this) {
			if (i.getName().compareTo(p_Name) == 0) {
				return i.getUrl();
			}
		}
		
		return null;
	}
}
