/*
 * Stand-in for the recipe site that the app reads (an outside server that can't be reached here):
 * an HTTPS server whose every page is built from recipes.tsv and the request, in the markup that
 * the app's selectors read. Newest recipes at /<code>, search under each language's search path,
 * one page per recipe, and thumb.png as every image. Tests start it; alone, from the project's
 * root after `mvn test-compile` (which makes target/site.p12): java stubs/site/recipesite/RecipeSite.java
 */
package recipesite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RecipeSite {
    /** Each language's code and its search path, as the app's Constant.URL_SEARCH_* give them. */
    private static final String[][] LANGUAGES = {
            {"en", "/us/search/"}, {"vi", "/vn/tim-kiem/"}, {"es", "/es/buscar/"},
            {"fr", "/fr/recherche/"}, {"th", "/th/search/"}};
    private static final int LANG = 0, ID = 1, NAME = 2, DESCRIPTION = 3, AUTHOR = 4, STEPS = 5;

    private final List<String[]> recipes;
    private final byte[] thumbnail;
    private HttpsServer server;

    public RecipeSite(Path dir) throws IOException {
        recipes = Files.readAllLines(dir.resolve("recipes.tsv"), StandardCharsets.UTF_8).stream()
                .filter(line -> !line.isEmpty() && !line.startsWith("#"))
                .map(line -> line.split("\t"))
                .collect(Collectors.toList());
        thumbnail = Files.readAllBytes(dir.resolve("thumb.png"));
    }

    public static void main(String[] args) throws Exception {
        new RecipeSite(Paths.get("stubs/site")).start(Paths.get("target/site.p12"), "changeit", 443);
    }

    public void start(Path keyStore, String password, int port) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Only the raw path picks the page, and neither the query nor the request method is read.
        // The feed's ?page=2 link therefore serves the first page again. A POST to a recipe's
        // comment form gets the same 404 as any other unknown path.
        String path = exchange.getRequestURI().getRawPath();
        String base = "https://" + exchange.getRequestHeaders().getFirst("Host");
        int status = 200;
        String type = "text/html; charset=utf-8";
        byte[] body;
        if (path.equals("/thumb.png")) {
            type = "image/png";
            body = thumbnail;
        } else {
            String page = page(path, base);
            if (page == null) {
                status = 404;
                page = "<html><body><h1>Not found</h1></body></html>";
            }
            body = page.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private String page(String path, String base) {
        for (String[] language : LANGUAGES) {
            String lang = language[0];
            if (path.equals("/" + lang)) {
                return newest(lang, base);
            }
            if (path.startsWith(language[1])) {
                String query = URLDecoder.decode(path.substring(language[1].length()), StandardCharsets.UTF_8);
                return search(lang, query, base);
            }
        }
        for (String[] recipe : recipes) {
            if (path.equals(link(recipe))) {
                return detail(recipe, base);
            }
        }
        return null;
    }

    /** A language's recipes, newest (highest id) first. */
    private List<String[]> recipesOf(String lang) {
        List<String[]> found = new ArrayList<>();
        for (String[] recipe : recipes) {
            if (recipe[LANG].equals(lang)) {
                found.add(recipe);
            }
        }
        found.sort(Comparator.comparingInt((String[] recipe) -> Integer.parseInt(recipe[ID])).reversed());
        return found;
    }

    private String newest(String lang, String base) {
        StringBuilder html = new StringBuilder("<html><body><h1>Newest</h1><div id=\"feed_items\">");
        for (String[] recipe : recipesOf(lang)) {
            html.append("<div><div class=\"card feed__card\"><a class=\"link-unstyled\" href=\"")
                    .append(link(recipe)).append("\"><img class=\"avatar\" src=\"").append(base)
                    .append("/thumb.png\"><img src=\"").append(base).append("/thumb.png\"></a>")
                    .append("<div class=\"media__body\"><h2>").append(escape(recipe[NAME]))
                    .append("</h2><ul><li>").append(escape(recipe[AUTHOR])).append("</li></ul></div></div></div>");
        }
        // The feed ends in a row that is not a card, as a "more" link.
        return html.append("<div class=\"feed__more\"><a href=\"/").append(lang)
                .append("?page=2\">More</a></div></div></body></html>").toString();
    }

    /** The recipes of a language whose name or description holds the query, whatever its case. */
    private String search(String lang, String query, String base) {
        String needle = query.toLowerCase(Locale.ROOT);
        StringBuilder html = new StringBuilder("<html><body><h1>").append(escape(query))
                .append("</h1><ul class=\"ranked-list\">");
        for (String[] recipe : recipesOf(lang)) {
            if ((recipe[NAME] + "\n" + recipe[DESCRIPTION]).toLowerCase(Locale.ROOT).contains(needle)) {
                html.append("<li class=\"wide-card ranked-list__item\"><a href=\"").append(link(recipe))
                        .append("\"><img src=\"").append(base).append("/thumb.png\" alt=\"")
                        .append(escape(recipe[NAME])).append("\"></a><div class=\"wide-card__body\">")
                        .append(escape(recipe[DESCRIPTION])).append("</div><div class=\"byline subtle ellipsis\">")
                        .append(escape(recipe[AUTHOR])).append("</div></li>");
            }
        }
        return html.append("</ul></body></html>").toString();
    }

    /** The recipe inside div#editor, with the page's own tools, forms and scripts. */
    private String detail(String[] recipe, String base) {
        String image = base + "/thumb.png";
        StringBuilder html = new StringBuilder("<html><body><header><a href=\"/\">Home</a></header>")
                .append("<div id=\"editor\"><h1>").append(escape(recipe[NAME])).append("</h1>")
                .append("<div class=\"recipe-show__metadata hidden-print\">Print</div>")
                .append("<div class=\"tofu_image\" style=\"width:680px\"><img src=\"").append(image)
                .append("\" alt=\"").append(escape(recipe[NAME])).append("\"></div>")
                .append("<div class=\"image__button editor__tool\">Edit photo</div>")
                .append("<a class=\"media__img link-unstyled\" href=\"/").append(recipe[LANG])
                .append("/users/").append(recipe[ID]).append("\"><img class=\"avatar img-circle\" src=\"")
                .append(image).append("\"></a><span>").append(escape(recipe[AUTHOR])).append("</span>")
                .append("<p>").append(escape(recipe[DESCRIPTION])).append("</p><ol>");
        for (String step : recipe[STEPS].split(" \\| ")) {
            html.append("<li>").append(escape(step)).append("<div class=\"step-image__upload image-upload")
                    .append(" field-group__hover x-small subtle editor__tool\">Add photo</div></li>");
        }
        // The share frame and both scripts point at nothing this server provides: /share gives
        // 404, and the page never defines trackView or loadFooter.
        return html.append("</ol><form action=\"").append(link(recipe)).append("/comments\" method=\"post\">")
                .append("<input name=\"comment\"></form><iframe src=\"").append(base).append("/share\"></iframe>")
                .append("<script>trackView(").append(recipe[ID]).append(")</script></div>")
                .append("<script>loadFooter()</script></body></html>").toString();
    }

    private static String link(String[] recipe) {
        return "/" + recipe[LANG] + "/recipes/" + recipe[ID];
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
