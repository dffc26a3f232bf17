package com.braretia.android.xml;

/**
 * Exception raised if XML loading fails.
 *
 */
public class XmlLoadException extends Exception {
    public XmlLoadException(String msg) {
        super(msg);
    }
    
    public XmlLoadException(Exception e) {
        super(e);
    }
}
