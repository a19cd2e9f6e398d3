/*
 * Stand-in for the news portal (a WordPress site that can't be had here): a small HTTP server that
 * computes the feeds the app reads from the posts in posts.xml, takes new comments, and serves one
 * placeholder image. Not part of the app.
 *
 * Alone: java stubs/portal/src/portal/PortalServer.java [data folder, default stubs/portal]
 * The app's host name reaches it through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts).
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PortalServer {
    public static final int PORT = 80;
    private static final String ISO_DATE = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String RSS_DATE = "EEE, dd MMM yyyy HH:mm:ss Z";
    private static final String[] FORM_FIELDS = {"author", "email", "url", "comment", "comment_post_ID", "comment_parent"};

    static class Comment {
        String author, date, text;
    }

    static class Post {
        String id, slug, category, author, date, title, content;
        List<Comment> comments = new ArrayList<>();

        String link(String base) {
            return base + "/" + date.substring(0, 4) + "/" + date.substring(5, 7) + "/" + slug;
        }
    }

    private final List<String> mCategories = new ArrayList<>();
    private final List<Post> mPosts = new ArrayList<>();
    private final byte[] mImage;
    private HttpServer mServer;

    public PortalServer(String dataFolder) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataFolder, "posts.xml"));
        NodeList categories = doc.getElementsByTagName("category");
        for (int i = 0; i < categories.getLength(); i++) {
            mCategories.add(((Element) categories.item(i)).getAttribute("path"));
        }
        NodeList posts = doc.getElementsByTagName("post");
        for (int i = 0; i < posts.getLength(); i++) {
            Element e = (Element) posts.item(i);
            Post post = new Post();
            post.id = e.getAttribute("id");
            post.slug = e.getAttribute("slug");
            post.category = e.getAttribute("category");
            post.author = e.getAttribute("author");
            post.date = e.getAttribute("date");
            post.title = e.getElementsByTagName("title").item(0).getTextContent();
            post.content = e.getElementsByTagName("content").item(0).getTextContent();
            NodeList comments = e.getElementsByTagName("comment");
            for (int j = 0; j < comments.getLength(); j++) {
                Element c = (Element) comments.item(j);
                addComment(post, c.getAttribute("author"), c.getAttribute("date"), c.getTextContent());
            }
            mPosts.add(post);
        }
        mPosts.sort(Comparator.comparing((Post p) -> p.date).reversed());
        mImage = Files.readAllBytes(new File(dataFolder, "image.png").toPath());
    }

    public static PortalServer start(String dataFolder) throws Exception {
        PortalServer portal = new PortalServer(dataFolder);
        portal.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        portal.mServer.createContext("/", portal::handle);
        portal.mServer.start();
        return portal;
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : "stubs/portal");
        System.out.println("Portal stand-in on http://127.0.0.1:" + PORT);
    }

    private static void addComment(Post post, String author, String date, String text) {
        Comment comment = new Comment();
        comment.author = author;
        comment.date = date;
        comment.text = text;
        post.comments.add(comment);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (exchange.getRequestMethod().equals("POST") && path.endsWith("/wp-comments-post.php")) {
                postComment(exchange);
            } else if (path.startsWith("/wp-content/uploads/") && (path.endsWith(".png") || path.endsWith(".jpg"))) {
                // Every .png or .jpg under the uploads path gets the same placeholder bytes,
                // labelled image/png even for .jpg; a real site serves the file stored at that
                // path.
                send(exchange, 200, "image/png", mImage);
            } else {
                String feed = feed(base, path);
                if (feed == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/rss+xml; charset=UTF-8", feed.getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** The feed at this path, or null where there is none. */
    private synchronized String feed(String base, String path) throws IOException {
        if (path.equals("/feed")) {
            return rss(base, mPosts);
        }
        for (String category : mCategories) {
            if (path.equals(category + "/feed")) {
                return rss(base, mPosts.stream().filter(p -> p.category.equals(category)).collect(Collectors.toList()));
            }
        }
        if (path.startsWith("/search/") && path.endsWith("/feed")) {
            String keyword = URLDecoder.decode(path.substring("/search/".length(), path.length() - "/feed".length()), "UTF-8").toLowerCase(Locale.ROOT);
            return rss(base, mPosts.stream()
                    .filter(p -> p.title.toLowerCase(Locale.ROOT).contains(keyword) || p.content.toLowerCase(Locale.ROOT).contains(keyword))
                    .collect(Collectors.toList()));
        }
        for (Post post : mPosts) {
            String postPath = post.link("");
            if (path.equals(postPath + "/feed/rdf")) {
                return rdf(base, post);
            }
            if (path.equals(postPath + "/feed")) {
                return comments(base, post);
            }
        }
        return null;
    }

    private String rss(String base, List<Post> posts) {
        StringBuilder xml = rssStart(base);
        for (Post post : posts) {
            String content = post.content.replace("{portal}", base);
            xml.append("<item>")
                    .append(element("title", post.title))
                    .append(element("link", post.link(base)))
                    .append("<guid isPermaLink=\"false\">").append(escape(base + "/?p=" + post.id)).append("</guid>")
                    .append(element("dc:creator", post.author))
                    .append(element("pubDate", rssDate(post.date)))
                    .append("<enclosure url=\"").append(escape(base + "/wp-content/uploads/" + post.slug + ".png"))
                    .append("\" length=\"").append(mImage.length).append("\" type=\"image/png\"/>")
                    .append(element("description", summary(content)))
                    .append(cdata("content:encoded", content))
                    .append("</item>\n");
        }
        return xml.append("</channel></rss>\n").toString();
    }

    private String comments(String base, Post post) {
        StringBuilder xml = rssStart(base);
        for (Comment comment : post.comments) {
            xml.append("<item>")
                    .append(element("title", "By: " + comment.author))
                    .append(element("dc:creator", comment.author))
                    .append(element("pubDate", rssDate(comment.date)))
                    .append(cdata("content:encoded", "<p>" + escape(comment.text) + "</p>"))
                    .append("</item>\n");
        }
        return xml.append("</channel></rss>\n").toString();
    }

    private String rdf(String base, Post post) {
        String content = post.content.replace("{portal}", base);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns=\"http://purl.org/rss/1.0/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n"
                + "<channel rdf:about=\"" + escape(base) + "\">" + element("title", post.title) + element("link", base) + "</channel>\n"
                + "<item rdf:about=\"" + escape(post.link(base)) + "\">"
                + element("title", post.title)
                + element("link", post.link(base))
                + element("dc:creator", post.author)
                + element("dc:date", post.date)
                + element("description", summary(content))
                + cdata("content:encoded", content)
                + "</item>\n</rdf:RDF>\n";
    }

    private void postComment(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        // Every listed field must be present, even url and comment_parent; the real
        // wp-comments-post.php accepts a comment that leaves those out.
        for (String field : FORM_FIELDS) {
            if (!form.containsKey(field)) {
                send(exchange, 400, "text/plain", ("Missing " + field).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        synchronized (this) {
            for (Post post : mPosts) {
                if (post.id.equals(form.get("comment_post_ID"))) {
                    // The comment is kept only in memory and is gone when the server stops,
                    // whereas a real site stores it.
                    addComment(post, form.get("author"), format(new Date(), ISO_DATE), form.get("comment"));
                    // Answers 200 with plain text, whereas the real wp-comments-post.php answers a
                    // posted comment with a redirect.
                    send(exchange, 200, "text/plain", "Comment added".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        send(exchange, 400, "text/plain", "Unknown post".getBytes(StandardCharsets.UTF_8));
    }

    private static StringBuilder rssStart(String base) {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"")
                .append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n<channel>")
                .append(element("title", "News portal")).append(element("link", base)).append("\n");
    }

    /** The content's text without tags, as WordPress shortens it for the description. */
    private static String summary(String content) {
        String text = content.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
        // Cuts at 80 characters, possibly mid-word, whereas the portal software's default excerpt
        // keeps 55 words.
        return (text.length() > 80 ? text.substring(0, 80) : text) + " [...]";
    }

    private static String rssDate(String isoDate) {
        try {
            SimpleDateFormat iso = new SimpleDateFormat(ISO_DATE, Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format(iso.parse(isoDate), RSS_DATE);
        } catch (java.text.ParseException ex) {
            throw new IllegalArgumentException(isoDate, ex);
        }
    }

    private static String format(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    private static String cdata(String name, String html) {
        return "<" + name + "><![CDATA[" + html + "]]></" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
