/*
 * Plain name and rank pair; RankedList reads both through getRank and getName when an entry is
 * added.
 */
package com.braretia.android.xml.model;

public class RankEntry {
	protected String name;
	protected int rank;
	
	public String getName() {
		return this.name;
	}

	public void setRank(int rank)
	{
		this.rank = rank;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public int getRank()
	{
		return rank;
	}
}
