/*
 * Holds one interval of a training plan as integer levels for length, speed and time, and converts
 * them according to the plan's type. computeValue and formatForType share one scheme: type 0
 * multiplies the level by unitValue and divides by 3600, type 1 works from (26 - level) * 30
 * seconds, and type 2 takes a level as tens of beats per minute.
 */
package com.braretia.android.metrics;

import com.braretia.metrics.DurationFormatter;
import com.braretia.metrics.Speed;
import com.braretia.android.model.IntervalPlan;

public class TrainingInterval
{
    protected long planId;
    protected IntervalPlan plan;
    protected long startValue;
    public int lengthValue;
    public int speedValue;
    public int timeValue;

    /**
     * intervalPlan must not be null. setPlanId later changes only planId, not plan.
     */
    public TrainingInterval(IntervalPlan intervalPlan)
    {
        plan = intervalPlan;
        planId = intervalPlan.getId();
    }

    /**
     * Examples: type 0 with level 10 and unitValue 1000 gives about 2.78. Type 1 with level 20
     * divides by 180, giving about 5.56 for 1000. Type 2 with level 15 gives 150 and ignores
     * unitValue. Unknown types give 0, and type 1 at level 26 divides by zero in double, giving
     * Infinity, or NaN when unitValue is 0.
     */
    public static double computeValue(int intervalPlanType, int intervalValue, double unitValue)
    {
        double ret = 0;
        if (intervalPlanType == 0)
        {
            ret = (intervalValue * unitValue / 3600.0);
        }
        else if (intervalPlanType == 1)
        {
            ret = unitValue / ((26 - intervalValue) * 30);
        }
        else if (intervalPlanType == 2)
        {
            ret = intervalValue * 10;
        }
        return ret;
    }

    public double computeSpeed(double unitValue)
    {
        return computeValue(plan.getType(), speedValue, unitValue);
    }

    public long getPlanId()
    {
        return planId;
    }

    /**
     * Formats timeValue, not the index, through the plan.
     */
    public String formatValue(int units)
    {
        return plan.formatValue(timeValue, units);
    }

    /**
     * Examples: type 2 with index 15 gives "150bpm". Type 1 with index 20 formats 180000 ms. An
     * unknown type gives an empty string.
     */
    public String formatForType(int index, int units)
    {
        if (plan.getType() == 2)
        {
            return "" + (index * 10) + "bpm";
        }
        else if (plan.getType() == 1)
        {
            return (new DurationFormatter((26 - index) * 30 * 1000)).toString();
        }
        else if (plan.getType() == 0)
        {
            return "" + index + Speed.unitSuffix(units);
        }
        return "";
    }

    public void setStartValue(long value)
    {
        this.startValue = value;
    }

    public double computeLength(double unitValue)
    {
        return computeValue(plan.getType(), lengthValue, unitValue);
    }

    public int getSpeedValue()
    {
        return speedValue;
    }

    public void setSpeedValue(int value)
    {
        this.speedValue = value;
    }

    public void setPlanId(long planId)
    {
        this.planId = planId;
    }

    public int getLengthValue()
    {
        return lengthValue;
    }

    public void setLengthValue(int lengthValue)
    {
        this.lengthValue = lengthValue;
    }
    
    public int getTimeValue() {
        return timeValue;
    }

}
