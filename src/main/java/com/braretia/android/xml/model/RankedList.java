package com.braretia.android.xml.model;

import java.util.ArrayList;
import java.util.TreeMap;

public class RankedList {
	protected String title;
	/**
	 * Keys are ranks in ascending order. The rank sits in the high bits, so entries with an
	 * equal rank each keep their name, the earlier one ranked higher.
	 */
	protected TreeMap entries = new TreeMap();
	
	public RankedList(String title)
	{
		this.title = title;
	}
	
	// names ordered from the highest rank down
	public ArrayList reversedValues()
	{
		ArrayList rv = new ArrayList();
		String[] valueArray = (String[]) entries.values().toArray(new String[0]);
		for(int i=valueArray.length-1; i>=0; i--)
		{
			rv.add(valueArray[i]);
		}		
		return rv;
	}
	
	public void addEntry(RankEntry entry)
	{
		entries.put(((long) entry.getRank() << 32) - entries.size(), entry.getName());
	}
}
