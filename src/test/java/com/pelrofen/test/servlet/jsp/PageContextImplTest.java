/*
 * Drives PageContextImpl on ServletUnit invocations. Each page is initialized with a buffer size
 * and autoFlush setting, and sent() checks what has reached the response so far. The tests cover
 * access to the request, response and session, the buffer rules of the page's writer, and
 * rejection of use before initialize or of unsuitable arguments.
 */
package com.pelrofen.test.servlet.jsp;

import com.meterware.servletunit.InvocationContext;
import com.meterware.servletunit.ServletRunner;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.ServletResponse;
import javax.servlet.ServletResponseWrapper;
import javax.servlet.http.HttpServlet;
import javax.servlet.jsp.JspWriter;

import junit.framework.TestCase;

public class PageContextImplTest extends TestCase {

    /**
     * An empty servlet, registered only so ServletUnit has something to invoke for the request.
     */
    public static class PageServlet extends HttpServlet {
    }

    private PageContextImpl pageContext;

    private InvocationContext invocation;

    protected void setUp() throws Exception {
        ServletRunner runner = new ServletRunner();
        runner.registerServlet("page", PageServlet.class.getName());
        pageContext = new PageContextImpl();
        invocation = runner.newClient().newInvocation("http://localhost/page");
    }

    /** starts a new page on a new invocation */
    private JspWriter initialize(int bufferSize, boolean autoFlush) throws Exception {
        // Calling setUp replaces the page context and the invocation, so each page starts clean.
        // sent() then reads the newest response.
        setUp();
        pageContext.initialize(invocation.getServlet(), invocation.getRequest(), invocation.getResponse(),
                null, true, bufferSize, autoFlush);
        return pageContext.getOut();
    }

    private String sent() throws Exception {
        return invocation.getServletResponse().getText();
    }

    public void testWritesToTheResponse() throws Exception {
        JspWriter out = initialize(JspWriter.DEFAULT_BUFFER, false);
        assertSame(invocation.getRequest(), pageContext.getRequest());
        assertSame(invocation.getResponse(), pageContext.getResponse());
        assertNotNull(pageContext.getSession());
        out.println("Hello");
        // "Hello" plus the line separator is still buffered. With "\n" this gives 8192 - 5 - 1 =
        // 8186.
        assertEquals(8192 - 5 - System.getProperty("line.separator").length(), out.getRemaining());
        out.flush();
        assertEquals("Hello" + System.getProperty("line.separator"), sent());
    }

    public void testBufferRules() throws Exception {
        JspWriter out = initialize(JspWriter.NO_BUFFER, false);
        out.print("ab");
        // With no buffer, the text is in the response without any flush.
        assertEquals("no buffer", "ab", sent());

        out = initialize(4, true);
        out.print("abc");
        out.print("de");
        // Printing "abc" then "de" would exceed 4, so "abc" is flushed and "de" stays buffered.
        assertEquals("autoFlush", "abc", sent());
        try {
            // Something has already been flushed, so clear() must refuse.
            out.clear();
            fail("clear after a flush");
        } catch (IOException expected) {
        }

        out = initialize(4, false);
        out.print("abc");
        try {
            // Without autoFlush the overflow throws, and nothing has reached the response.
            out.print("de");
            fail("overflow without autoFlush");
        } catch (IOException expected) {
        }
        // clear() is allowed because nothing was flushed; it drops "abc". close() then flushes
        // only "1".
        out.clear();
        out.print(1);
        out.close();
        assertEquals("1", sent());
    }

    public void testRefusesUseBeforeInitializeAndBadArguments() throws Exception {
        try {
            // The page context here is the fresh one from setUp, not yet initialized.
            pageContext.getOut();
            fail("getOut before initialize");
        } catch (IllegalStateException expected) {
        }
        try {
            pageContext.getSession();
            fail("getSession before initialize");
        } catch (IllegalStateException expected) {
        }
        // A null request, a plain ServletRequestWrapper request, and a plain
        // ServletResponseWrapper response are each expected to be refused.
        Object[][] arguments = {
            {null, invocation.getResponse()},
            {new ServletRequestWrapper(invocation.getRequest()), invocation.getResponse()},
            {invocation.getRequest(), new ServletResponseWrapper(invocation.getResponse())}};
        for (int i = 0; i < arguments.length; i++) {
            try {
                pageContext.initialize(invocation.getServlet(), (ServletRequest) arguments[i][0],
                        (ServletResponse) arguments[i][1], null, true, 0, true);
                fail("arguments " + i);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
