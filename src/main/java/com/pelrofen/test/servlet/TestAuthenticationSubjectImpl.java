package com.pelrofen.test.servlet;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Test subject holding sign-on data, locale, security groups and profiles. It starts
 * unauthenticated with no message until setAuthenticationStatus is called.
 */
public class TestAuthenticationSubjectImpl implements Serializable{
    /** Keeps track of whether the subject was authenticated. */
    protected boolean authenticated = false;

    /** Keeps track of a message from the logon process in case of problems. */
    protected String authenticationMessage = null;

    /** Security groups the subject belongs to. */
    protected Vector accessControlList = null;

    /** Set when the subject signs on. */
    protected String principal = null;

    /** Set when the subject signs on. */
    protected String credentials = null;

    /** 
     * Code for specifying which language/locale the subject is using.
     *
     * <P>
     * Values defined in accord with requirements of java.util.Locale class, which
     * in turn follows ISO language codes.
     * </P> 
     * The constructor for Locale takes two values; ISO code for specific language (for example, DE for German) 
     * and ISO code for specific country (for example, CH for Switzerland).
     */
    protected Locale locale = null;

    /** Our profiles are in a hashtable, like properties. */
    protected Hashtable profiles = null;

    /**
     * ID, password and locale are stored as given, with no null checks. The group list and
     * profiles start empty, so toString and isAuthorized work right after construction.
     */
    public TestAuthenticationSubjectImpl(String ID, String password, Locale locale) {
        profiles = new Hashtable();
        accessControlList = new Vector();
        principal = ID;
        credentials = password;
        this.locale = locale;
    }    
    
    /** Adds a security group to the access control list. */
    public void addToAccessControlList(String group) {
        // Duplicates are kept, and adding a group does not change the authenticated flag.
        accessControlList.addElement(group);
    }

    // Accessor methods

    public String getAuthenticationMessage() {
        return authenticationMessage;
    }

    public String getCredentials() {
        return credentials;
    }

    public Locale getLocale() {
        return locale;
    }

    public String getPrincipal() {
        return principal;
    }

    // Service methods

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isAuthorized(String key) {
        // Exact, case-sensitive match through equals. A null key matches only if a null group was
        // added.
        return accessControlList.contains(key);
    }

    public void setAuthenticationStatus(boolean newStatus, String newMessage) throws IllegalArgumentException {
        // The check runs before either field is written, so a rejected call leaves the previous
        // status and message in place.
        if (newMessage == null) throw new IllegalArgumentException("Null authenticationMessage");
        authenticated = newStatus;
        authenticationMessage = newMessage;
    }

    /** Describes the subject, its groups and profiles. */
    public String toString() {
        final String ID_PREFIX = "Principal:";
        final String PWD_PREFIX = ", SignOnPwd:";
        final String AUTH_FLAG_PREFIX = ", isAuthenticated:";
        final String AUTH_GROUP_PREFIX = ", AccessControlList:";
        final String PROF_PREFIX = ", Profiles:";
        StringBuffer buffer = new StringBuffer();
        // Null principal or credentials print as "null". Example output: "Principal:bob,
        // SignOnPwd:pw, isAuthenticated:false, AccessControlList:[admin], Profiles:{}".
        buffer.append(ID_PREFIX).append(getPrincipal());
        buffer.append(PWD_PREFIX).append(getCredentials());
        buffer.append(AUTH_FLAG_PREFIX).append(isAuthenticated());
        buffer.append(AUTH_GROUP_PREFIX).append(accessControlList.toString());
        buffer.append(PROF_PREFIX).append(profiles.toString());
        return buffer.toString();
    }
}
