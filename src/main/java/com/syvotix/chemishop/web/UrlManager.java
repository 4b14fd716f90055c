/*
 * Holds the base URL used for every service request.
 */
package com.syvotix.chemishop.web;

public class UrlManager { 

	public static final String REQUEST_SERVICE_URL = "https://api.example/mobile/stoping/index.php/";
	
}
