package com.valnonix.shared;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Shows the list tags that Html.fromHtml leaves to a tag handler as lines that start with a bullet.
 */
public class HtmlToTextTagHandler implements Html.TagHandler {

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("li")) {
			if (opening) {
				output.append("\n\u2022 ");
			}
		} else if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
			if (!opening) {
				output.append("\n");
			}
		}
	}
}
