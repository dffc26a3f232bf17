package com.braretia.net;

/**
 * abstract class for listening for http responses
 * 
 *
 */
public abstract class ResponseListener {
   /**
    * onResponse receives the whole parser. onField receives a single name and value.
    */
   public abstract void onResponse(ResponseParser result);
   public abstract void onField(String name, String value);
}
