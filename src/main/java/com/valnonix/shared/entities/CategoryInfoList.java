/*
 * Category list with linear lookups that return the first entry whose name or URL matches exactly,
 * or null when none does.
 */
package com.valnonix.shared.entities;

import java.util.ArrayList;

public class CategoryInfoList extends ArrayList<CategoryInfo> {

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
	
	public CategoryInfo getByName(String p_Name)
	{
		for (CategoryInfo i : this) {
			if (i.getName().compareTo(p_Name) == 0) {
				return i;
			}
		}
		
		return null;
	}
	
	public CategoryInfo getByUrl(String p_Url)
	{
		for (CategoryInfo i : this) {
			// Throws if an entry's URL or p_Url is null, since compareTo is called on the entry's
			// URL with p_Url as the argument.
			if (i.getUrl().compareTo(p_Url) == 0) {
				return i;
			}
		}
		
		return null;
	}
}
