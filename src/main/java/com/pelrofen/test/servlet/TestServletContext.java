/*
 * An in-memory ServletContext for tests. Attributes live in one Hashtable. Request dispatchers are
 * cached per path in another, so repeated lookups of a path return the same counting
 * TestRequestDispatcher. Log calls print to System.err. The version methods report Servlet API
 * 2.3, and every other lookup returns null.
 */
package com.pelrofen.test.servlet;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;

/**
 * Keeps attributes and hands out one TestRequestDispatcher per path. Methods not implemented
 * as of yet return null.
 */
public class TestServletContext implements ServletContext{

	/**
	 * Hashtable refuses null keys and values, so setAttribute with a null name or value throws
	 * NullPointerException instead of storing or removing anything.
	 */
	private Hashtable attributes = new Hashtable();

	private Hashtable requestDispatchers = new Hashtable();

	public Object getAttribute(final String name) {
		return attributes.get(name);
	}

	public Enumeration getAttributeNames() {
		return attributes.keys();
	}

	public void setAttribute(final String name, final Object value) {
		attributes.put(name, value);
	}

	public void removeAttribute(final String name) {
		attributes.remove(name);
	}

	/**
	 * The same dispatcher is returned for the same path, so a test can read how often it was used.
	 */
	public RequestDispatcher getRequestDispatcher(final String path) {
		// A dispatcher is created on the first request for a path and stored, so every later call
		// with that path gets the object whose forward and include counts a test reads.
		TestRequestDispatcher dispatcher = (TestRequestDispatcher)requestDispatchers.get(path);
		if(dispatcher == null){
			dispatcher = new TestRequestDispatcher(path);
			requestDispatchers.put(path, dispatcher);
		}
		return dispatcher;
	}

	public void log(final String msg) {
		System.err.println(msg);
	}

	/**
	 * Delegates to the Throwable overload with the arguments swapped, so both forms print the
	 * message followed by the stack trace.
	 */
	public void log(final Exception exception, final String msg) {
		log(msg, exception);
	}

	public void log(final String msg, final Throwable throwable) {
		System.err.println(msg);
		// printStackTrace with no argument also writes to System.err, so the message and its trace
		// appear on the same stream.
		throwable.printStackTrace();
	}

	public int getMajorVersion() {
		return 2;
	}

	public int getMinorVersion() {
		return 3;
	}

	public ServletContext getContext(final String uripath) {
		return null;
	}

	public String getMimeType(final String file) {
		return null;
	}

	public Set getResourcePaths(final String path) {
		return null;
	}

	public URL getResource(final String path) {
		return null;
	}

	public InputStream getResourceAsStream(final String path) {
		return null;
	}

	public RequestDispatcher getNamedDispatcher(final String name) {
		return null;
	}

	public Servlet getServlet(final String name) {
		return null;
	}

	public Enumeration getServlets() {
		return null;
	}

	public Enumeration getServletNames() {
		return null;
	}

	public String getRealPath(final String path) {
		return null;
	}

	public String getServerInfo() {
		return null;
	}

	public String getInitParameter(final String name) {
		return null;
	}

	public Enumeration getInitParameterNames() {
		return null;
	}

	public String getServletContextName() {
		return null;
	}
}
