/*
 * Checks access-control lookups, the toString format, and that a null status message is rejected
 * without changing the stored status.
 */
package com.pelrofen.test.servlet;

import java.util.Locale;

import junit.framework.TestCase;

public class TestAuthenticationSubjectImplTest extends TestCase {

    public void testSignedOnSubject() {
        TestAuthenticationSubjectImpl subject = new TestAuthenticationSubjectImpl("bob", "pw", Locale.US);
        subject.addToAccessControlList("admin");
        subject.setAuthenticationStatus(true, "signed on");
        assertTrue(subject.isAuthorized("admin"));
        // Roles are matched case-sensitively, so "Admin" does not match the added "admin".
        assertFalse(subject.isAuthorized("Admin"));
        assertEquals("Principal:bob, SignOnPwd:pw, isAuthenticated:true, AccessControlList:[admin], Profiles:{}",
                subject.toString());
    }

    public void testNullMessageKeepsTheOldState() {
        TestAuthenticationSubjectImpl subject = new TestAuthenticationSubjectImpl("bob", "pw", Locale.US);
        subject.setAuthenticationStatus(true, "signed on");
        try {
            // The rejected call must leave the earlier authenticated status and message in place.
            subject.setAuthenticationStatus(false, null);
            fail("null message");
        } catch (IllegalArgumentException expected) {
        }
        assertTrue(subject.isAuthenticated());
        assertEquals("signed on", subject.getAuthenticationMessage());
    }
}
