/*
 * Holds the one HTTP endpoint; URL is the same string as BASE_URL.
 */
package com.bralara.gpswatchtracker.callback;

public class Server {
	  public static final String BASE_URL =
		  "http://203.0.113.10/ssai.php";
			public static final String URL =  BASE_URL;
}
