/*
 * Exercises the inherited HttpUnit helpers against the example shop. Because it extends
 * ShopExample, each test gets a freshly started server and the shop's prefix and bundle. The
 * example's own testSearchWithoutANameShowsAnError runs here as well. Several tests catch each
 * expected AssertionFailedError into an array and compare the messages only at the end. This way,
 * a helper that failed to throw leaves a null and fails the comparison.
 */
package com.pelrofen.test.httpunit;

import com.pelrofen.example.ShopExample;
import com.meterware.httpunit.HttpUnitOptions;
import com.meterware.httpunit.WebForm;
import com.meterware.httpunit.WebRequest;
import com.meterware.httpunit.WebResponse;
import com.meterware.httpunit.controls.IllegalParameterValueException;

import java.util.Locale;

import junit.framework.AssertionFailedError;

/**
 * Runs the example's test too, against the example's shop.
 */
public class PelrofenHttpUnitTestCaseTest extends ShopExample {
    /**
     * Fills {0} of the name.required message, as the shop does when it builds the error.
     */
    private static final Object[] NAME = new Object[] {"name"};

    public PelrofenHttpUnitTestCaseTest(String name) {
        super(name);
    }

    public void testDefaultsWithoutAPropertiesFile() {
        // This instance is never set up, so it shows the prefix and locale path the helpers use
        // when nothing overrides them.
        PelrofenHttpUnitTestCase fresh = new ShopExample("fresh");
        assertEquals("http://localhost:8080", fresh.getURLPrefix());
        assertEquals("/shop/en_US/", fresh.getBasePathWithLocale());
    }

    public void testOneConversationUntilReset() throws Exception {
        // The path is accepted both relative to the shop base and as a full "/shop/..." path. The
        // first visit carries no cookie, so the plain welcome appears.
        assertTrue(getPage(getWebConversation(), "en_US/home").getText().indexOf("<p>Welcome</p>") > 0);
        assertTrue(getPage(getWebConversation(), "/shop/en_US/home").getText().indexOf("Welcome back") > 0);
        WebResponse search = getPageWithLocaleInURL(getWebConversation(), "search");
        // After the reset the stored cookie is gone, so following the search page's home link
        // shows the first-visit welcome again. Links are numbered from 1: the search page has one
        // link, and it is number 1.
        resetWebConversation();
        assertTrue(clickOnLink(search, 1).getText().indexOf("<p>Welcome</p>") > 0);
    }

    public void testNavigation() throws Exception {
        WebResponse home = getPageWithLocaleInURL(getWebConversation(), "home");
        // A null button name is expected to press the form's only submit button.
        WebResponse search = clickOnButton(getWebConversation(), home.getForms()[0], null);
        assertAtPage("the only button", "search", search);
        // The image link is found by its alt text, here "Home".
        assertAtPage("image link", "home", clickOnImageLink(search, "Home"));
        WebForm form = search.getForms()[0];
        WebRequest request = enterFormInputText(form, "name", "Shirt", "find");
        // The option shown as "Large" carries the value "L", which the shop echoes in the results
        // table.
        request.setParameter("size", getOptionValue(form, "size", "Large"));
        WebResponse results = getWebConversation().getResponse(request);
        assertTrue(isStringInTable(results.getTableWithID("results").asText(), "Shirt L"));
        // Pressing clear sends no find parameter, so the shop returns the form without a results
        // table.
        assertNull(clickOnButton(getWebConversation(), form, "clear").getTableWithID("results"));
    }

    public void testNavigationFailures() throws Exception {
        WebResponse home = getPageWithLocaleInURL(getWebConversation(), "home");
        WebForm form = getPageWithLocaleInURL(getWebConversation(), "search").getForms()[0];
        String[] messages = new String[4];
        try {
            // The home page has one link, so numbers 0 and 2 both fail. It has no image link at
            // all, and "Huge" is not an option label of the size select.
            clickOnLink(home, 0);
        } catch (AssertionFailedError e) {
            messages[0] = e.getMessage();
        }
        try {
            clickOnLink(home, 2);
        } catch (AssertionFailedError e) {
            messages[1] = e.getMessage();
        }
        try {
            clickOnImageLink(home, "Home");
        } catch (AssertionFailedError e) {
            messages[2] = e.getMessage();
        }
        try {
            getOptionValue(form, "size", "Huge");
        } catch (AssertionFailedError e) {
            messages[3] = e.getMessage();
        }
        assertEquals("Link number 0 not found", messages[0]);
        assertEquals("Link number 2 not found", messages[1]);
        assertEquals("Check Home link", messages[2]);
        assertEquals("optionvalue result is null", messages[3]);
    }

    public void testPageChecks() throws Exception {
        WebResponse search = getPageWithLocaleInURL(getWebConversation(), "search");
        assertHttpOK(search);
        // The search form's hidden step field has the value 1. The failing checks below try a
        // wrong value, then an absent field.
        assertHiddenValue("step", "1", search.getText());
        String[] messages = new String[3];
        try {
            assertHiddenValue("step", "2", search.getText());
        } catch (AssertionFailedError e) {
            messages[0] = e.getMessage();
        }
        try {
            assertHiddenValue("page", "1", search.getText());
        } catch (AssertionFailedError e) {
            messages[1] = e.getMessage();
        }
        try {
            // The page was fetched under en_US, so asking for it as a French page must fail. Only
            // the failure is checked, not its wording.
            assertAtPage("at page", "search", Locale.FRANCE, search);
        } catch (AssertionFailedError e) {
            messages[2] = e.getMessage();
        }
        assertEquals("Unexpected hidden value for step", messages[0]);
        assertEquals("hidden value page not found", messages[1]);
        assertNotNull("wrong locale accepted", messages[2]);
        // The table cells "Shirt" and "L" must not match the text "Shirt S".
        assertFalse(isStringInTable(new String[][] {{"Shirt", "L"}}, "Shirt S"));
    }

    public void testErrorMessagesInTheLocaleAskedFor() throws Exception {
        WebForm english = getPageWithLocaleInURL(getWebConversation(), "search").getForms()[0];
        WebResponse englishErrors = clickOnButton(getWebConversation(), english, "find");
        assertContainsErrorMessage("name.required", englishErrors, NAME);
        assertEquals("The name field is required.", getErrorMessageText(Locale.US, "name.required", NAME));
        // The same form under fr_FR makes the shop read the French bundle, so its error is checked
        // with Locale.FRANCE.
        WebForm french = getPage(getWebConversation(), "fr_FR/search").getForms()[0];
        WebResponse frenchErrors = clickOnButton(getWebConversation(), french, "find");
        assertContainsErrorMessage("name.required", Locale.FRANCE, frenchErrors, NAME);
        String[] messages = new String[2];
        try {
            // Without a locale the check uses the English text, which is expected to be missing
            // from the French page.
            assertContainsErrorMessage("name.required", frenchErrors, NAME);
        } catch (AssertionFailedError e) {
            messages[0] = e.getMessage();
        }
        try {
            // A search page fetched without pressing find has no error table, which the check
            // reports as a null table.
            assertContainsErrorMessage("name.required", Locale.FRANCE, getPage(getWebConversation(), "fr_FR/search"));
        } catch (AssertionFailedError e) {
            messages[1] = e.getMessage();
        }
        assertEquals("missing error message: name.required", messages[0]);
        assertEquals("not null error messages table: name.required", messages[1]);
    }

    public void testParameterValuesValidatedDuringATestOnly() throws Exception {
        WebForm form = getPageWithLocaleInURL(getWebConversation(), "search").getForms()[0];
        try {
            // While a test runs, HttpUnit rejects a value that the select does not offer.
            form.setParameter("size", "XL");
            fail("a value the select does not offer");
        } catch (IllegalParameterValueException expected) {
        }
        // tearDown is called here directly to show that it switches the validation option off
        // again.
        tearDown();
        assertFalse(HttpUnitOptions.getParameterValuesValidated());
    }
}
