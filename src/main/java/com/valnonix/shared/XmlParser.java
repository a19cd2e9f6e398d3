/*
 * Turns an RSS-style XML stream into a list of RssItem objects and rewrites embedded players in
 * item HTML. parse sets up a pull parser with namespace processing off, so prefixed tags such as
 * dc:creator arrive as literal names. readRss hands each item start tag to readItem, which routes
 * every child element by name to a reader and skips the rest. HTML from content:encoded goes
 * through readHtml, which turns YouTube, Instagram and WebTV iframes into linked thumbnail or
 * banner images. The feed and comment suffixes are static and shared by all instances.
 */
package com.valnonix.shared;

import android.util.Log;
import android.util.Xml;

import com.valnonix.shared.entities.RssItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {
    /**
     * A null namespace makes each require call ignore the namespace and check only the event type
     * and name.
     */
    private static final String ns = null;

    private static String cFeedSufix = "";
    private static String cCommentSufix = "";

    /**
     * Empty by default, in which case the link, share link and comments link of an item are equal.
     */
    public static void setFeedAndCommentSufix(String _feedSufix, String _commentSufix){
        cFeedSufix = _feedSufix;
        cCommentSufix = _commentSufix;
    }

    /**
     * Null input gives null rather than an empty list. The stream is closed in the finally block
     * whether parsing succeeds or throws.
     */
    public List<RssItem> parse(InputStream in) throws XmlPullParserException, IOException {
        List<RssItem> result = null;
        if (in != null) {
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                parser.setInput(in, null);
                result = readRss(parser);
            } finally {
                in.close();
            }
        }
        return result;
    }

    private List<RssItem> readRss(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<RssItem> entries = new ArrayList<RssItem>();

        // Every item start tag in the document is parsed, whatever its parent; other tags are only
        // stepped over, so their children are still scanned.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("item")) {
                entries.add(readItem(parser));
            }
        }
        return entries;
    }

    private RssItem readItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "item");

        RssItem result = new RssItem();

        // Stops at the first END_TAG at this level; each reader below leaves the parser on its own
        // element's END_TAG, so that END_TAG is the item's closing tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            String value;
            String name = parser.getName();

            // Several names feed one field and the last one in the item wins: enclosure and thumb
            // both set the enclosure URL, and content:encoded and content both set the content.
            if (name.equals("title") || name.equals("caption")) {
                result.setTitle(readElement(parser, name));
            }
            else if (name.equals("description")) {
                result.setDescription(readElement(parser, name));
            }
            else if (name.equals("enclosure")) {
                result.setEnclosureUrl(readEnclosure(parser));
            }
            else if (name.equals("link")) {
                value = readElement(parser, name);
                result.setShareLink(value);
                result.setLink(value + cFeedSufix);
                result.setCommentsRssLink(value + cCommentSufix);
            }
            else if (name.equals("dc:creator")) {
                result.setCreator(readElement(parser, name));
            }
            else if (name.equals("dc:date") || name.equals("date") || name.equals("pubDate")) {
                result.setDate(readElement(parser, name));
            }
            else if (name.equals("content:encoded")) {
                result.setContent(readHtml(parser, name));
            }
            else if (name.equals("category") || name.equals("dc:subject")) {
                result.addCategory(readElement(parser, name));
            }
            else if (name.equals("linkxml")) {
                result.setLinkXml(readElement(parser, name));
            }
            else if (name.equals("image")) {
                result.setImageUrl(readElement(parser, name));
            }
            else if (name.equals("thumb")) {
                result.setEnclosureUrl(readElement(parser, name));
            }
            else if (name.equals("content")) {
                result.setContent(readElement(parser, name));
            }
            else if (name.equals("video")) {
                result.setVideo(readElement(parser, name));
            }
            else if (name.equals("guid")) {
                result.setGuid(readElement(parser, name));
            }
            else {
                // Unknown elements are consumed with all their children, so the loop resumes at
                // this level.
                skip(parser);
            }
        }

        return result;
    }

    /**
     * Expects a text-only element: if its first child is a tag, the END_TAG check throws. An empty
     * element gives an empty string, because readText then lands on the end tag at once.
     */
    private String readElement(XmlPullParser parser, String elementName) throws IOException, XmlPullParserException {
        String result = "";
        parser.require(XmlPullParser.START_TAG, ns, elementName);
        result = readText(parser);
        parser.require(XmlPullParser.END_TAG, ns, elementName);
        return result;
    }


    private String readHtml(XmlPullParser parser, String elementName) throws IOException, XmlPullParserException {
        String result = "";
        parser.require(XmlPullParser.START_TAG, ns, elementName);
        result = readHtml(parser);
        parser.require(XmlPullParser.END_TAG, ns, elementName);
        return result;
    }


    /**
     * Returns the url attribute, or null if it is absent, then expects the enclosure to close with
     * nothing but whitespace inside.
     */
    private String readEnclosure(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        parser.require(XmlPullParser.START_TAG, ns, "enclosure");
        String tag = parser.getName();
        if (tag.equals("enclosure")) {
            result = parser.getAttributeValue(null, "url");
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, ns, "enclosure");
        return result;
    }

    /**
     * Trims surrounding whitespace; after the text, nextTag moves to the next tag, which
     * readElement then requires to be the closing one.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText().trim();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Returns the HTML untrimmed. Protocol-relative sources are rewritten first, so iframes with
     * src="//..." already carry http: when the players are replaced below.
     */
    private String readHtml(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // replace relative urls with http protocol
            result =result.replace("src=\"//","src=\"http://");
            // find first occurrence of youtube embed
            String embedUrlString = "//www.youtube.com/embed";
            int embedIndex = result.indexOf(embedUrlString);

            if(embedIndex != -1){
                String imgUrl;
                String embedUrl;
                String replacementDummy = "Y_T_BDM_MB_LP__RC_";

                // iterate all embeded youtube videos
                while(embedIndex != -1){
                    // get iframe element tag
                    int startIndex =  result.substring(0, embedIndex).lastIndexOf("<iframe");
                    // Assumes each embed URL lies inside an <iframe ...>...</iframe>; without an
                    // opening tag before it the start index is -1 and substring throws, which is
                    // not caught in this method.
                    int endIndex = result.indexOf("</iframe>", startIndex) + "</iframe>".length();
                    String embedPart = result.substring(startIndex, endIndex);

                    // find start of the video id in the iframe element
                    startIndex = embedPart.indexOf("embed/") + "embed/".length();

                    // check for slash, question mark or quote after the video id and take the nearest to the startIndex
                    int tempIndex1 = embedPart.indexOf("/", startIndex);   // slash
                    int tempIndex2 = embedPart.indexOf("?", startIndex);   // question mark
                    int tempIndex3 = embedPart.indexOf("\"", startIndex);  // quote
                    endIndex = tempIndex1;

                    if(endIndex == -1 || endIndex > tempIndex2){
                        endIndex = tempIndex2;
                    }
                    if(endIndex == -1 || endIndex > tempIndex3){
                        endIndex = tempIndex3;
                    }

                    String videoId = embedPart.substring(startIndex, endIndex);
                    embedUrl = "http:" + replacementDummy + "/" + videoId;
                    imgUrl = "http://img.youtube.com/vi/" + videoId + "/0.jpg";

                    // generate replacement html
                    String replacement = String.format("<div class=\"youtubecontainer\"><a href=\"%s\" target=\"_blank\"><img class=\"youtubethumb\" src=\"%s\"/><div class=\"youtubeinfo\"></div></a></div>", embedUrl, imgUrl);

                    // replace current html element; the replacement uses dummy text so it is not matched again
                    result = result.replace(embedPart, replacement);

                    // find next occurrence of embed url
                    embedIndex =  result.indexOf(embedUrlString);
                }
                // replace dummy text with proper embed url
                result = result.replaceAll(replacementDummy, embedUrlString);
            }

            // instagram
            result = replaceIframe(result, "//instagram.com", "file:///android_res/drawable/instagram_banner.png");
            // webtv
            result = replaceIframe(result, "webtv.rs/player", "file:///android_res/drawable/webtv_banner.png");

            // Moves past the text to the next tag, which readHtml(parser, name) requires to be the
            // content:encoded end tag.
            parser.nextTag();
        }

        return result;
    }

    /**
     * Replaces every iframe whose HTML contains embedUrlString with a link to its src URL, showing
     * bannerUrl as the image. Any exception, such as a match outside an iframe, is logged, and the
     * string as rewritten so far is returned.
     */
    private String replaceIframe(String content, String embedUrlString, String bannerUrl){
        String result = content;

        try {
            // find first occurrence of video embed
            String replacementDummy = "I_T_BDM_MB_LP__RC_";
            int embedIndex = result.indexOf(embedUrlString);

            if(embedIndex != -1){
                String embedUrl;
                String imgUrl;

                // iterate all matching embedded iframes
                while(embedIndex != -1){
                    // get iframe element tag
                    int startIndex =  result.substring(0, embedIndex).lastIndexOf("<iframe");
                    int endIndex = result.indexOf("</iframe>", startIndex) + "</iframe>".length();
                    String embedPart = result.substring(startIndex, endIndex);
                    int embedKind = 0;

                    // The src value may be double-quoted, single-quoted or bare; kind 0, 1 or 2
                    // picks the quote, apostrophe or space that ends it.
                    startIndex = embedPart.indexOf("src=\"");
                    if (startIndex == -1) {
                        startIndex = embedPart.indexOf("src=\'");
                        embedKind = 1;
                    }
                    if (startIndex == -1) {
                        startIndex = embedPart.indexOf("src=");
                        embedKind = 2;
                    }

                    endIndex = -1;
                    if (embedKind == 0) {
                        startIndex += "src=\"".length();
                        endIndex = embedPart.indexOf("\"", startIndex);  // quote
                    } else if (embedKind == 1) {
                        startIndex += "src=\'".length();
                        endIndex = embedPart.indexOf("'", startIndex);  // apostrophe
                    } else if (embedKind == 2) {
                        startIndex += "src=".length();
                        endIndex = embedPart.indexOf(" ", startIndex);  // space
                    }

                    embedUrl = embedPart.substring(startIndex, endIndex);

                    // replace embedUrlString occurrence with the replacementDummy in oder to prevent infinite replacement in this method
                    embedUrl = embedUrl.replace(embedUrlString, replacementDummy);

                    imgUrl = bannerUrl;

                    // generate replacement html
                    String replacement = String.format("<div class=\"youtubecontainer\"><a href=\"%s\" target=\"_blank\"><img class=\"youtubethumb\" src=\"%s\"/><div class=\"videoinfo\"></div></a></div>", embedUrl, imgUrl);

                    // replace current html element; the replacement uses dummy text so it is not matched again
                    result = result.replace(embedPart, replacement);

                    // find next occurrence of embed url
                    embedIndex =  result.indexOf(embedUrlString);
                }
                // replace dummy text with proper embed url
                result = result.replaceAll(replacementDummy, embedUrlString);
            }
        } catch (Exception ex){
            Log.e("Fusion", ex.toString());
        }

        return result;
    }

    /**
     * Must start on a START_TAG and consumes up to its matching END_TAG by counting depth: for
     * <a><b/></a> the depth goes 1, 2, 1, 0.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

}
