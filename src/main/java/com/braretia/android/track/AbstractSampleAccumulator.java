/*
 * Base for accumulators that fold track points into one sample, with count recording how many
 * points were added.
 */
package com.braretia.android.track;

public abstract class AbstractSampleAccumulator
{
	protected int count;
	protected TrackPoint sample;
	protected long startTime;

	public TrackPoint getSample()
	{
		return sample;
	}

	public void mergeFrom(AbstractSampleAccumulator subaggregator)
	{
		// A null accumulator is ignored, so nothing is added.
		if(subaggregator!=null)
		{
			addSample(subaggregator.getSample());
		}
	}

	public abstract void addSample(TrackPoint point);

	public boolean isEmpty() {
		return count==0;
	}
}
