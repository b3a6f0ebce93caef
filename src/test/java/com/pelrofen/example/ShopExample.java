/*
 * A test case that starts a fresh ShopApplication for each test and points the inherited URL
 * prefix at its port. The context name "shop" and the ShopErrors bundle name configure the
 * inherited page and error-message helpers. The single test opens home, follows its link to
 * search, and presses find with an empty name. It expects the required-name error.
 */
package com.pelrofen.example;

import com.pelrofen.test.httpunit.PelrofenHttpUnitTestCase;
import com.meterware.httpunit.WebResponse;
import com.sun.net.httpserver.HttpServer;

/**
 * Walks the example shop as a user of the library would. Run it with junit.textui.TestRunner,
 * as the README shows.
 */
public class ShopExample extends PelrofenHttpUnitTestCase {
    private HttpServer server;

    public ShopExample(String name) {
        super(name);
    }

    protected String getContextName() {
        return "shop";
    }

    protected String getErrorMessagesResourceBundleName() {
        return "com.pelrofen.example.ShopErrors";
    }

    protected void setUp() throws Exception {
        super.setUp();
        server = ShopApplication.start();
        // The prefix can only be set after start, because the port is chosen when the server
        // binds.
        setURLPrefix("http://localhost:" + server.getAddress().getPort());
    }

    protected void tearDown() throws Exception {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
        super.tearDown();
    }

    public void testSearchWithoutANameShowsAnError() throws Exception {
        WebResponse home = getPageWithLocaleInURL(getWebConversation(), "home");
        assertAtPage("home page", "home", home);
        WebResponse search = clickOnLink(home, 1);
        assertAtPage("search page", "search", search);
        WebResponse result = clickOnButton(getWebConversation(), search.getForms()[0], "find");
        assertContainsErrorMessage("name.required", result, new Object[] {"name"});
    }
}
