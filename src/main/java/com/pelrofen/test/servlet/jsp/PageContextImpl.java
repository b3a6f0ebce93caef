/*
 * Gives JSP code a page context whose request, response and output writer come only from
 * initialize, and those getters throw IllegalStateException until initialize has stored a request.
 * initialize requires a non-null servlet, request and response, casts the last two to their HTTP
 * types, and wraps the response's writer in a JspWriterImpl. The attribute, scope, forward,
 * include and error-handling methods do nothing or return null or zero, so attributes set here
 * cannot be read back.
 */
package com.pelrofen.test.servlet.jsp;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class PageContextImpl extends PageContext{

    private HttpServletRequest request = null;

    private HttpServletResponse response = null;
    
    private JspWriter out = null;
    
    public Object findAttribute(String name) {
        return null;
    }

    public void forward(String relativeUrlPath) throws ServletException,
            IOException {
    }

    public Object getAttribute(String name) {
        return null;
    }

    public Object getAttribute(String name, int scope) {
        return null;
    }

    public Enumeration getAttributeNamesInScope(int scope) {
        return null;
    }

    public int getAttributesScope(String name) {
        return 0;
    }

    public Exception getException() {
        return null;
    }

    public JspWriter getOut() {
       if(!isInitialized()){
        	throw new IllegalStateException("The Page Context has not been initialized!");
        }
        return out;
    }

    public Object getPage() {
        return null;
    }

    public ServletRequest getRequest() {
        if(!isInitialized()){
        	throw new IllegalStateException("The Page Context has not been initialized!");
        }
        return request;
    }

    public ServletResponse getResponse() {
       if(!isInitialized()){
        	throw new IllegalStateException("The Page Context has not been initialized!");
        } 
        return response;
    }

    public ServletConfig getServletConfig() {
        return null;
    }

    public ServletContext getServletContext() {
        return null;
    }

    public HttpSession getSession() {
        // Goes through getRequest, so it also throws IllegalStateException before initialize, and
        // the request's no-argument getSession may create a session.
        return ((HttpServletRequest)getRequest()).getSession();
    }

    public void handlePageException(Exception e) throws ServletException,
            IOException {
    }

    public void handlePageException(Throwable throwable)
            throws ServletException, IOException {
    }

    public void include(String relativeUrlPath) throws ServletException,
            IOException {
    }

    public void initialize(
        Servlet servlet,
        ServletRequest request,
        ServletResponse response,
        String errorPageURL,
        boolean needsSession,
        int bufferSize,
        boolean autoFlush)
        throws IOException, IllegalArgumentException, IllegalStateException {
        // The null check runs before the casts because casting null never throws, so without it a
        // null request or response would pass the casts unnoticed.
        if(servlet == null || request == null || response == null){
            throw new IllegalArgumentException("Cannot initialize the page context with a null value");
        }
        try{
            // The response is cast before the request, so when both have the wrong type the
            // response message is the one reported.
            this.response = (HttpServletResponse)response;
        }catch(ClassCastException e){
            throw new IllegalArgumentException("The response is not an instance of HttpServletResponse!");
        }
        try{
            this.request = (HttpServletRequest)request;
        }catch(ClassCastException e){
            throw new IllegalArgumentException("The request is not an instance of HttpServletRequest!");
        }
        // errorPageURL and needsSession are not used. Only bufferSize and autoFlush reach the
        // writer, and an IOException from getWriter propagates to the caller.
        out = new JspWriterImpl(this.response.getWriter(), bufferSize, autoFlush);
        
    }
    
    private boolean isInitialized(){
        // request is set only inside initialize, after the null and response checks pass, so a
        // non-null request marks the context as initialized.
        return request != null;
    }

    public void release() {
    }

    public void removeAttribute(String name) {
    }

    public void removeAttribute(String name, int scope) {
    }

    public void setAttribute(String name, Object attribute) {
    }

    public void setAttribute(String name, Object o, int scope) {
    }

}
