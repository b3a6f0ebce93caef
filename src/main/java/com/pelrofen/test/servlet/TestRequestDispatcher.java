/*
 * Counts calls to forward and include instead of dispatching anything, so a test can check how
 * many times the code under test dispatched; the request, response and path are never used to
 * produce output.
 */
package com.pelrofen.test.servlet;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class TestRequestDispatcher implements RequestDispatcher{
   int numberOfTimesForwardHasBeenCalled = 0;
   int numberOfTimesIncludeHasBeenCalled = 0;
   String path = null;
   
   public TestRequestDispatcher(){
   }
   
   public TestRequestDispatcher(final String path){
   	setPath(path);
   }
   
   
   /* (non-Javadoc)
	* @see javax.servlet.RequestDispatcher#forward(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
	*/
   public void forward(ServletRequest request, ServletResponse response)
   		throws ServletException, IOException {
   		// Each call adds one, whatever request and response are passed, including null.
   		numberOfTimesForwardHasBeenCalled++;
   }
   
   public int getNumberOfTimesForwardHasBeenCalled() { return numberOfTimesForwardHasBeenCalled; }
   
   /* (non-Javadoc)
	* @see javax.servlet.RequestDispatcher#include(javax.servlet.ServletRequest, javax.servlet.ServletResponse)
	*/
   public void include(ServletRequest request, ServletResponse response)
   		throws ServletException, IOException {
   		// Incremented the same way as forward but kept as a separate count.
   		numberOfTimesIncludeHasBeenCalled++;
   }
   
   public void setPath(String path){
   	this.path = path;
   }
}
