/*
 * Sends a GET request built from a base URL plus a query string collected through addField or
 * addParam, then passes the response body to a ResponseParser. send reads the whole body line by
 * line and adds '\n' after each line. On a non-200 status or any exception, it sets the parser's
 * status to 0 and hands it an empty string. Parameters must be added before send, because send
 * reads the query string once at its start.
 */
package com.braretia.net.http;

import android.util.Log;

import com.braretia.android.AppPrefs;
import com.braretia.net.HttpRequest;
import com.braretia.net.ResponseParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpGetRequest extends HttpRequest {
	
	public static String TAG = "GetHttpRequest";
	
	protected String url;
	protected String params;
	
	public HttpGetRequest(String url) {
		// Starts empty so that the first addParam appends to an empty string rather than to
		// "null".
		this.params = "";
		this.url = url;
	}
	
	/**
	 * Encodes as UTF-8 form data, so "a b&c" becomes "a+b%26c"; if the encoding is unavailable,
	 * the input is returned unchanged.
	 */
	public String urlEncode(String s) {
		String text = s;
		try {
			text = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException err) {
			Log.e(TAG, "encoding failed", err);
		}
		return text;
	}
	
	@Override
	public void send(ResponseParser responseParser) {
			
		// Each parameter ends with '&', so the URL looks like url?a=1&b=2&, and with no parameters
		// it ends in '?'.
		String postUrl = url + "?" + params;
		String result = null;
		
        // The full URL, parameters included, is logged only in dev builds.
        if (AppPrefs.isDevBuild()) {
        	Log.i(TAG, postUrl);
        }

		InputStream inputStream = null;
		ByteArrayOutputStream baos = null;
		DataInputStream in = null;
		
		HttpURLConnection connection = null;

	    try {
	    	connection = (HttpURLConnection) 
	    		new URL(postUrl).openConnection();

	    	int code = connection.getResponseCode(); 
	        if (code == HttpURLConnection.HTTP_OK) { 

	        	inputStream = connection.getInputStream(); 

	        	BufferedReader reader = new BufferedReader( 
	        			new InputStreamReader(inputStream)); 

	        	StringBuilder sb = new StringBuilder(); 
	        	String line = null; 

	        	// readLine drops line terminators, so every line, including the last, is followed
	        	// by '\n' in the result.
	        	while ( (line = reader.readLine()) != null) 
	        		sb.append(line).append('\n'); 

	        	reader.close(); 

	        	result = sb.toString();
	        }
	        else { 
	        	// On a non-200 status, the parser still receives a call to parse, with an empty
	        	// string and status 0.
	        	result = "";
	        	responseParser.setStatus(0);
	        }
	    } 
	    catch(Exception ex) { 
        	responseParser.setStatus(0);
	    	Log.e(TAG, "reading response failed", ex);
	    	result = "";
	    }         
	    finally { 
	        try {

	            if (null != baos)
	                baos.close(); 

	            if (null != in)	
	            	in.close(); 
	            
	            if (inputStream != null)
	            	inputStream.close();

	            if (null != connection) {
	            	connection.disconnect();
	            }

	        } catch (Exception e2) {
	            Log.e(TAG, "clean up failed", e2);
	        } 
	    } 
	    
	    // Runs once per send, after the finally block, so the parser sees either the body or an
	    // empty string.
	    responseParser.parse(result);
	}
	
	@Override
	public void addField(String name, String value) {
		addParam(name, value, true);
	}
	
	/**
	 * With encode false, name and value are appended as given, so the caller must already have
	 * escaped any '&', '=' or spaces.
	 */
	public void addParam(String name, String value, boolean encode) {
		if (encode) {
			this.params += urlEncode(name) + "=" + urlEncode(value) + "&";
		}
		else {
			this.params += name + "=" + value + "&";
		}
	}
}
