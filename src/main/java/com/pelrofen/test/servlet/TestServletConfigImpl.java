/*
 * Serves servlet init parameters from a hashtable that tests fill through setInitParameter, and
 * returns one servlet context created along with this config.
 */
package com.pelrofen.test.servlet;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

public class TestServletConfigImpl implements ServletConfig{

	private Hashtable initParams = new Hashtable();

	private TestServletContext context = new TestServletContext();

	/* (non-Javadoc)
	 * @see javax.servlet.ServletConfig#getInitParameter(java.lang.String)
	 */
	public String getInitParameter(final String key) {
		// Returns null for a key that was never set, and a null key throws NullPointerException
		// from Hashtable.
		return (String)initParams.get(key);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletConfig#getInitParameterNames()
	 */
	public Enumeration getInitParameterNames() {
		return initParams.keys();
	}

	/* (non-Javadoc)
	 * @see javax.servlet.ServletConfig#getServletContext()
	 */
	public ServletContext getServletContext() {
		return context;
	}

	/**
	 * Not implemented as of yet.
	 * @see javax.servlet.ServletConfig#getServletName()
	 */
	public String getServletName() {
		return null;
	}

	public void setInitParameter(final String key, final String value){
		// Hashtable rejects a null key or value with NullPointerException, and setting an existing
		// key replaces its value.
		initParams.put(key, value);
	}
}
