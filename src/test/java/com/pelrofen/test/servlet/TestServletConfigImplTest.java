/*
 * Tests TestServletConfigImpl's init parameters and the TestServletContext it hands out. The
 * context test covers attribute storage and one counting dispatcher per path.
 */
package com.pelrofen.test.servlet;

import java.util.Enumeration;

import javax.servlet.ServletContext;

import junit.framework.TestCase;

public class TestServletConfigImplTest extends TestCase {

    public void testInitParameters() {
        TestServletConfigImpl config = new TestServletConfigImpl();
        config.setInitParameter("mode", "test");
        assertEquals("test", config.getInitParameter("mode"));
        assertNull(config.getInitParameter("other"));
        Enumeration names = config.getInitParameterNames();
        assertEquals("mode", names.nextElement());
        // Only the one parameter set here is listed.
        assertFalse(names.hasMoreElements());
    }

    public void testContextKeepsAttributesAndOneCountingDispatcherPerPath() throws Exception {
        TestServletConfigImpl config = new TestServletConfigImpl();
        ServletContext context = config.getServletContext();
        // The config returns the same context every time, so attributes set through one reference
        // are seen through another.
        assertSame(context, config.getServletContext());
        context.setAttribute("user", "bob");
        assertEquals("bob", context.getAttribute("user"));
        context.removeAttribute("user");
        assertFalse(context.getAttributeNames().hasMoreElements());

        TestRequestDispatcher dispatcher = (TestRequestDispatcher) context.getRequestDispatcher("/next.jsp");
        // Null request and response are passed in; the test expects each call only to be counted.
        dispatcher.forward(null, null);
        dispatcher.include(null, null);
        dispatcher.include(null, null);
        assertSame(dispatcher, context.getRequestDispatcher("/next.jsp"));
        assertEquals(1, dispatcher.getNumberOfTimesForwardHasBeenCalled());
        // The include count is read from the public field; forwards are read through their getter.
        assertEquals(2, dispatcher.numberOfTimesIncludeHasBeenCalled);
        // A different path gets its own dispatcher, whose count starts at zero.
        assertEquals(0, ((TestRequestDispatcher) context.getRequestDispatcher("/other.jsp"))
                .getNumberOfTimesForwardHasBeenCalled());
    }
}
