package com.braretia.android.hr;

/**
 * A paired strap as found by HRManager.findPairedDevice. The type is 0 (stride packets) unless
 * the name chooses another in HRManager.connectToAddress.
 */
public class PairedDevice
{
    private String address;
    private String name;
    private int type;

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getType()
    {
        return type;
    }
}
