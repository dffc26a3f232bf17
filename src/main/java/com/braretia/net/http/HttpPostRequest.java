/*
 * Sends a form-encoded POST of the fields collected by addField and passes the response body to a
 * ResponseParser. Each send creates a new HttpClient and reads the body line by line, adding '\n'
 * after each line. When the response has no content or any exception occurs, it sets the parser's
 * status to 0 and passes an empty string. The body is read whatever the HTTP status code is.
 */
package com.braretia.net.http;

import android.util.Log;

import com.braretia.net.HttpRequest;
import com.braretia.net.ResponseParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpPostRequest extends HttpRequest {

	public static String TAG = "PostHttpRequest";

	protected String url;
	/**
	 * Holds BasicNameValuePair entries in the order addField received them.
	 */
	protected List params;

	public HttpPostRequest(String url) {
		this.params = new ArrayList();
		this.url = url;
	}


	@Override
	public void send(ResponseParser responseParser) {
		String result = null;
		InputStream inputStream = null;
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(this.url);
		
		try {
			// The pairs are encoded in list order, so fields appear in the body in the order
			// addField received them.
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(params);
			post.setEntity(e);
			
			HttpResponse response = client.execute(post);

			HttpEntity rp = response.getEntity();
			inputStream = rp.getContent();

			if(inputStream != null) {
				BufferedReader reader = 
					new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuilder sb = new StringBuilder(); 
				String line = null; 

				while ( (line = reader.readLine()) != null) 
					sb.append(line).append('\n'); 

				reader.close(); 

				result = sb.toString();
			} else {
				responseParser.setStatus(0);
				result = "";
			}


		} catch(Exception ex) { 
			responseParser.setStatus(0);
			Log.e(TAG, "reading response failed", ex);
			result = "";
		}         
		finally { 
			try {
				if (inputStream != null) {
					inputStream.close();
				}

			} catch (Exception e2) {
				Log.e(TAG, "clean up failed", e2);
			} 
		} 

		// Runs once per send, after cleanup, with either the body or an empty string.
		responseParser.parse(result);
	}

	@Override
	public void addField(String name, String value) {
		// A repeated name adds another pair rather than replacing the earlier one.
		params.add(new BasicNameValuePair(name, value));
	}
}
