/*
 * A small HTTP server built on the JDK's com.sun.net.httpserver that the example tests run
 * against. start() binds it to a free loopback port, and each request is handled by handle().
 * handle() splits the path into locale and page name and decodes the query string into a
 * Hashtable. It then builds the page body, or answers 404 for any page other than home or search.
 * The body element's id carries "page:locale", and the home page uses a cookie to tell first and
 * return visits apart. The search page builds its error text from the locale's ShopErrors bundle.
 */
package com.pelrofen.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The example's two-page web application, served on a free loopback port. /shop/<locale>/home
 * links to /shop/<locale>/search, whose form shows its errors from the ShopErrors bundle of
 * that locale and, for its find button, its results in a table.
 */
public class ShopApplication implements HttpHandler {

    public static HttpServer start() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
        // The caller reads the chosen port from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context matches every path under /shop/, so one handler serves all locales and
        // pages.
        server.createContext("/shop/", new ShopApplication());
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        // the path is /shop/<locale>/<page>
        String[] path = exchange.getRequestURI().getPath().split("/");
        // Any other number of parts gives an empty page name, which ends in the 404 branch below.
        String pageName = path.length == 4 ? path[3] : "";
        Hashtable query = new Hashtable();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String[] pairs = rawQuery == null ? new String[0] : rawQuery.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int equals = pairs[i].indexOf('=');
            // Only the value is URL-decoded; the name is kept as sent. A repeated name keeps its
            // last value.
            query.put(pairs[i].substring(0, equals), URLDecoder.decode(pairs[i].substring(equals + 1), "UTF-8"));
        }

        StringBuffer page = new StringBuffer("<html><body id=\"").append(pageName).append(':')
                .append(path[2]).append("\">");
        if (pageName.equals("home")) {
            // Any Cookie header at all counts as a return visit. Only a first visit is given the
            // visited cookie.
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie == null)
                exchange.getResponseHeaders().add("Set-Cookie", "visited=yes");
            page.append(cookie == null ? "<p>Welcome</p>" : "<p>Welcome back</p>")
                .append("<a href=\"search\">Search</a>")
                .append("<form action=\"search\"><input type=\"submit\" value=\"Search\"></form>");
        } else if (pageName.equals("search")) {
            // only the find button checks the name; the clear button shows the form alone
            String name = query.get("find") == null ? null : (String) query.get("name");
            if ("".equals(name)) {
                // For "fr_FR", the language is the first two characters "fr" and the country is
                // everything after the underscore, "FR".
                Locale locale = new Locale(path[2].substring(0, 2), path[2].substring(3));
                String message = ResourceBundle.getBundle("com.pelrofen.example.ShopErrors", locale)
                        .getString("name.required");
                page.append("<table id=\"errorMessages\"><tr><td>")
                    .append(MessageFormat.format(message, new Object[] {"name"}))
                    .append("</td></tr></table>");
            } else if (name != null) {
                page.append("<table id=\"results\"><tr><td>").append(name).append("</td><td>")
                    .append(query.get("size")).append("</td></tr></table>");
            }
            // The form offers option values S and L, a hidden step of 1, and two submit buttons
            // named find and clear. Only find leads to a name check above.
            page.append("<a href=\"home\"><img src=\"home.gif\" alt=\"Home\"></a>")
                .append("<form action=\"search\"><input type=\"hidden\" name=\"step\" value=\"1\">")
                .append("<input type=\"text\" name=\"name\"><select name=\"size\">")
                .append("<option value=\"S\">Small</option><option value=\"L\">Large</option></select>")
                .append("<input type=\"submit\" name=\"find\" value=\"Find\">")
                .append("<input type=\"submit\" name=\"clear\" value=\"Clear\"></form>");
        } else {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // The Content-Length is the count of UTF-8 bytes, not characters, so it matches what is
        // written.
        byte[] body = page.append("</body></html>").toString().getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
