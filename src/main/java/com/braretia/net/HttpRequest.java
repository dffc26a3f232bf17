package com.braretia.net;

/**
 * A request to the server: its fields are added one by one, then it is sent and its response
 * handed to a parser.
 */
public abstract class HttpRequest {
   /**
    * onResponse receives the whole parser. onField receives a single name and value.
    */
   public abstract void onResponse(ResponseParser result);
   public abstract void onField(String name, String value);
}
