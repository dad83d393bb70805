/*
 * Holds the app version string and the base addresses for API requests and for image paths.
 */
package com.evverio.common;

public class Common {
		public final static String YOJUVERSION = "1.0.0";
		
		public final static String ASYNHTTPREQUEST = "http://www.app-host.example/appapi/v1/";
		public final static String ASYNHTTPREQUEST_IMG = "http://www.app-host.example/";

	
	
}
