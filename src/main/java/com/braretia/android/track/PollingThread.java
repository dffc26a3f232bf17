/*
 * Background loop that calls the owner's flushAndSync about once a second while running stays set,
 * then calls flushAll once on exit.
 */
package com.braretia.android.track;

class PollingThread extends Thread {
	final TrackManager owner;
	
	PollingThread(TrackManager owner)
	{
		this.owner = owner;
	}
	
	public void run()
	{
		while(owner.running)
		{
			owner.flushAndSync();
			try
			{
				sleep(1000);
			}
			catch(InterruptedException ex){}
		}
		
		owner.flushAll();
	}
}
