package com.braretia.net;

/**
 * A request to the server: its fields are added one by one, then it is sent and its response
 * handed to a parser.
 */
public abstract class HttpRequest {
   /**
    * addField adds one name and value; send sends the request and hands the response to the parser.
    */
   public abstract void send(ResponseParser responseParser);
   public abstract void addField(String name, String value);
}
