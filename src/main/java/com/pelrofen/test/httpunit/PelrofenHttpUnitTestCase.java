/*
 * Gives HttpUnit tests shared helpers to fetch pages, follow links, submit forms and assert on
 * what the server returned. The constructor reads the locale and URL prefix from properties;
 * subclasses supply the context name and the error-message bundle name, and URLs are built as
 * prefix, then "/context/", then optionally the locale, then the path. One WebConversation is
 * created lazily and reused by the navigation helpers until resetWebConversation drops it.
 * Error-message assertions look up expected text in a resource bundle cached for the last locale
 * used, and setUp and tearDown switch HttpUnit's global parameter validation on and off around
 * each test.
 */
package com.pelrofen.test.httpunit;

import com.pelrofen.test.junit.PelrofenTestCase;
import com.pelrofen.util.dom.DOMUtils;
import com.pelrofen.util.properties.PropertiesManager;
import com.meterware.httpunit.GetMethodWebRequest;
import com.meterware.httpunit.HttpUnitOptions;
import com.meterware.httpunit.SubmitButton;
import com.meterware.httpunit.WebConversation;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebLink;
import com.meterware.httpunit.WebRequest;
import com.meterware.httpunit.WebResponse;
import com.meterware.httpunit.WebTable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Base class for test cases that use HTTPUnit
 */
public abstract class PelrofenHttpUnitTestCase extends PelrofenTestCase {
    /**
     * Expected as two letters, one separator, then the country (for example "en_US"), because
     * getLocale splits it at fixed positions.
     */
    private final String localeString;

    /**
     * Used as the start of every URL, with no trailing slash expected, since getBasePath begins
     * with "/".
     */
    private String URLPrefix;

    /**
     * Null until getWebConversation first runs and again after resetWebConversation; clickOnButton
     * takes its conversation as an argument instead.
     */
    private WebConversation webConversation = null;

    /**
     * Holds only one bundle at a time, replaced whenever a different locale is requested.
     */
    private ResourceBundle errorMessagesBundle;

    /**
     * Locale the cached bundle was loaded for, compared on each lookup to decide whether to
     * reload.
     */
    private Locale errorMessagesBundleLocale;

    public PelrofenHttpUnitTestCase(String name) {
        super(name);
        Properties properties = PropertiesManager.getInstance()
                .getProperties(PelrofenHttpUnitTestCase.class,
                        "PelrofenHttpUnitTestCase");
        // Keys absent from the properties fall back to these defaults, so a test runs against
        // en_US on localhost:8080 without configuration.
        localeString = properties.getProperty("locale", "en_US");
        URLPrefix = properties.getProperty("URLPrefix",
                "http://localhost:8080");
    }

    protected void assertAtPage(String msg, String expectedGenericPageId,
                                WebResponse response) throws SAXException {
        assertAtPage(msg, expectedGenericPageId, getLocale(), response);
    }

    /**
     * assert that we are displaying expected page by matching the value of the
     * id attribute of the body element
     */
    protected void assertAtPage(String msg, String expectedGenericPageId,
                                Locale expectedLocale, WebResponse response) throws SAXException {
        Element bodyElement = DOMUtils.getFirstElementByTagName(response.getDOM(),
                                                       "body");
        String id = bodyElement.getAttribute("id");
        // The page marks itself through the body id as generic id plus locale, for example "login"
        // with en_US must match "login:en_US".
        String expectedPageId = expectedGenericPageId + ":" + expectedLocale;
        assertEquals(msg, expectedPageId, id);
    }

    /**
     * assert that the web page contains the expected error message
     */
    protected void assertContainsErrorMessage(String errorMessageKey,
                                              WebResponse response) throws SAXException {
        assertContainsErrorMessage(errorMessageKey, getLocale(), response);
    }

    /**
     * assert that the web page contains the expected error message
     */
    protected void assertContainsErrorMessage(String errorMessageKey,
                                              WebResponse response, Object[] substitutions)
            throws SAXException {
        assertContainsErrorMessage(errorMessageKey, getLocale(), response,
                                   substitutions);
    }

    /**
     * assert that the web page contains the expected error message in the
     * given locale
     */
    protected void assertContainsErrorMessage(String errorMessageKey,
                                              Locale messageLocale, WebResponse response) throws SAXException {
        assertContainsErrorMessage(errorMessageKey, messageLocale, response,
                                   null);
    }

    /**
     * assert that the error messages table of the web page contains the
     * expected error message, substituting values for the optional
     * substitution parms in the message from the resource bundle
     */
    protected void assertContainsErrorMessage(String errorMessageKey,
                                              Locale messageLocale, WebResponse response, Object[] substitutions)
            throws SAXException {
        WebTable errorMessagesTable = response
                .getTableWithID("errorMessages");
        // Fails rather than throwing when the page has no table with id "errorMessages".
        assertNotNull("not null error messages table: " + errorMessageKey,
                      errorMessagesTable);
        // Only the first cell is read, so every message must be rendered inside cell (0,0); the
        // check is a substring search within it.
        String messages = errorMessagesTable.getCellAsText(0, 0);
        // An unknown key makes the bundle throw MissingResourceException, which surfaces as a test
        // error rather than an assertion failure.
        String expectedErrorMessage = getErrorMessageText(messageLocale,
                                                          errorMessageKey, substitutions);
        assertTrue("missing error message: " + errorMessageKey, messages
                .indexOf(expectedErrorMessage) > -1);
    }

    /**
     * assert that the page contains a hidden input with the expected value
     */
    protected void assertHiddenValue(String hiddenValName,
                                     String hiddenValExpectedVal, String page) throws Exception {
        assertNotNull("hiddenValName is null", hiddenValName);
        assertNotNull("hiddenValExpectedVal is null", hiddenValExpectedVal);
        assertNotNull("html page is null", page);
        // The first search only proves the input exists, so a wrong value gives a clearer failure
        // message than a missing input.
        int index = page
                .indexOf("<input type=\"hidden\" name=\"" + hiddenValName
                                 + "\"");
        assertTrue("hidden value " + hiddenValName + " not found", index >= 0);
        // Matches exact text: attributes in this order, double quotes, and a plain ">" closing, so
        // "/>" or another attribute order fails even with the right value.
        index = page.indexOf("<input type=\"hidden\" name=\"" + hiddenValName
                                     + "\" value=\"" + hiddenValExpectedVal + "\">");
        assertTrue("Unexpected hidden value for " + hiddenValName, index >= 0);
    }

    /**
     * utility to wrap the most common assertion check - that the http response
     * code is 200
     */
    protected void assertHttpOK(WebResponse page) throws Exception {
        int responseCode = page.getResponseCode();
        assertEquals("Http rc not ok: " + responseCode, HttpURLConnection.HTTP_OK, responseCode);
    }

    /**
     * @return the response from clicking on the button
     */
    protected WebResponse clickOnButton(WebConversation webConversation,
                                        WebForm form, String button) throws Exception {
        assertNotNull("form is null", form);

        SubmitButton sb = null;
        // With no button name and exactly one submit button, that button is used; otherwise the
        // name is looked up, including a null name when there are several buttons.
        if (button == null && form.getSubmitButtons().length == 1)
            sb = form.getSubmitButtons()[0];
        else
            sb = form.getSubmitButton(button);

        WebRequest inputRequest = form.getRequest(sb);
        assertNotNull("inputRequest is null", inputRequest);
        WebResponse webResponse = webConversation.getResponse(inputRequest);
        assertNotNull("webResponse is null", webResponse);
        return webResponse;
    }

    /**
     * @return the response from clicking on the image link
     */
    protected WebResponse clickOnImageLink(WebResponse webResponse,
                                           String imageLink) throws Exception {
        assertNotNull("web response", webResponse);
        assertNotNull("imageLink is null", imageLink);

        // click on the link in the body of this message
        WebLink wl = webResponse.getLinkWithImageText(imageLink);
        assertNotNull("Check " + imageLink + " link", wl);
        webResponse = getWebConversation().getResponse(wl.getRequest());
        assertHttpOK(webResponse);
        return webResponse;
    }

    /**
     * @return the response from clicking on the link
     */
    protected WebResponse clickOnLink(WebResponse currentWebResponse,
                                      int linkNumber) throws Exception {
        WebLink[] wls = currentWebResponse.getLinks();
        assertNotNull("No links found on this page", wls);
        // linkNumber counts from 1, so 3 selects wls[2]; zero, negatives or numbers beyond the
        // link count fail here.
        assertTrue("Link number " + linkNumber + " not found",
                linkNumber >= 1 && wls.length >= linkNumber);
        WebResponse webResponse = getWebConversation().getResponse(wls[linkNumber
                - 1].getRequest());
        assertHttpOK(webResponse);
        return webResponse;
    }

    /**
     * utility to build the submit request with the value entered
     */
    protected WebRequest enterFormInputText(WebForm form, String paramName,
                                            String paramVal, String submitButtonName) throws Exception {
        assertNotNull("form is null", form);
        assertNotNull("paramName is null", paramName);
        assertNotNull("paramVal is null", paramVal);
        assertNotNull("submitButtonName is null", submitButtonName);

        SubmitButton sb = form.getSubmitButton(submitButtonName);
        assertNotNull("submit button not found", sb);

        WebRequest inputRequest = form.getRequest(sb);
        // initialize the input form's field to paramVal
        inputRequest.setParameter(paramName, paramVal);
        return inputRequest;
    }

    protected String getBasePath() {
        // For context "app" this gives "/app/".
        return "/" + getContextName() + "/";
    }

    protected String getBasePathWithLocale() {
        // For context "app" and the default locale this gives "/app/en_US/".
        return getBasePath() + localeString + "/";
    }

    /**
     * derived class should supply the context name
     */
    protected abstract String getContextName();

    protected String getErrorMessageText(Locale locale, String errorMessageKey) {
        return getErrorMessagesResourceBundle(locale).getString(errorMessageKey);
    }

    protected String getErrorMessageText(Locale locale,
                                         String errorMessageKey, Object[] substitutions) {
        // Even with null substitutions the text passes through MessageFormat, which leaves
        // placeholders such as "{0}" unchanged but treats single quotes as quoting, so bundle text
        // must be written in MessageFormat syntax to match the page.
        return MessageFormat.format(
                getErrorMessageText(locale, errorMessageKey), substitutions);
    }

    private ResourceBundle getErrorMessagesResourceBundle(Locale locale)
            throws MissingResourceException {
        // Reloads when nothing is cached or the locale differs, comparing null locales safely;
        // alternating between two locales reloads on every switch.
        if (errorMessagesBundle == null || (locale == null ? errorMessagesBundleLocale != null
                : !locale.equals(errorMessagesBundleLocale))) {
            errorMessagesBundle = ResourceBundle.getBundle(
                    getErrorMessagesResourceBundleName(), locale);
            errorMessagesBundleLocale = locale;
        }
        return errorMessagesBundle;
    }

    /**
     * derived classes should supply the name of the error messages resource
     * bundle
     */
    protected abstract String getErrorMessagesResourceBundleName();

    private Locale getLocale() {
        // "en_US" becomes language "en" and country "US"; a string shorter than three characters
        // throws from substring.
        String languageCode = localeString.substring(0, 2);
        String countryCode = localeString.substring(3);
        return new Locale(languageCode, countryCode);
    }

    /***************************************************************************
     * Return the value associated with a given option in an HTML SELECT element.
     */
    protected String getOptionValue(WebForm form, String paramName,
                                    String optionText) {
        assertNotNull("form is null", form);
        assertNotNull("paramName is null", paramName);
        assertNotNull("optionText is null", optionText);

        // Texts and values are parallel arrays, so the index of the first text that matches picks
        // the value.
        String[] optionsText = form.getOptions(paramName);
        String[] optionsValues = form.getOptionValues(paramName);
        String result = null;
        for (int i = 0; i < optionsText.length; i++) {
            if (optionsText[i].equals(optionText)) {
                result = optionsValues[i];
                break;
            }
        }
        // No option with that text fails here instead of returning null.
        assertNotNull("optionvalue result is null", result);
        return result;
    }

    protected WebResponse getPage(WebConversation conversation, String path)
            throws SAXException, IOException, MalformedURLException {
        StringBuffer urlString = new StringBuffer(getURLPrefix());
        // A leading "/" means a server-absolute path; otherwise the path is relative to the
        // context, so "login.jsp" becomes prefix + "/app/login.jsp".
        if (path.startsWith("/"))
            urlString.append(path);
        else {
            urlString.append(getBasePath());
            urlString.append(path);
        }
        WebRequest getPageRequest = new GetMethodWebRequest(urlString
                                                                    .toString());
        return conversation.getResponse(getPageRequest);
    }

    protected WebResponse getPageWithLocaleInURL(WebConversation conversation,
                                                 String path) throws SAXException, IOException, MalformedURLException {
        // The path is appended after the locale's trailing slash, so it should not start with "/".
        WebRequest getPageRequest = new GetMethodWebRequest(getURLPrefix()
                + getBasePathWithLocale() + path);
        return conversation.getResponse(getPageRequest);
    }

    /**
     * get the URL prefix (e.g., http://localhost:8080)
     */
    protected String getURLPrefix() {
        return URLPrefix;
    }

    /**
     * get the web conversation object that we will use to interact with the
     * system under test, creating it on first use
     */
    protected WebConversation getWebConversation() {
        if (webConversation == null)
            webConversation = new WebConversation();
        return webConversation;
    }

    protected boolean isStringInTable(String[][] messageTable, String message) {
        assertNotNull("messageTable is null", messageTable);
        assertNotNull("message is null", message);

        // Cells are joined with a space after each, so a message may span adjacent cells:
        // {{"a","b"}} gives "a b ", which matches "a b".
        StringBuffer sb = new StringBuffer(100);
        for (int i = 0; i < messageTable.length; i++) {
            for (int j = 0; j < messageTable[i].length; j++) {
                sb.append(messageTable[i][j]);
                // add a space between table fields for nicer display
                sb.append(" ");
            }
        }
        return sb.toString().indexOf(message) >= 0;
    }

    protected void resetWebConversation() {
        // The next getWebConversation call starts a fresh conversation, dropping cookies and state
        // held by the old one.
        webConversation = null;
    }

    // allows the URL prefix read from the properties to be replaced
    protected void setURLPrefix(String newURLPrefix) {
        URLPrefix = newURLPrefix;
    }

    protected void setUp() throws Exception {
        // This HttpUnit option is static and global, so it affects every conversation in the JVM
        // while a test runs.
        HttpUnitOptions.setParameterValuesValidated(true);
    }

    protected void tearDown() throws Exception {
        // Restores false rather than any value set before setUp.
        HttpUnitOptions.setParameterValuesValidated(false);
    }
}
