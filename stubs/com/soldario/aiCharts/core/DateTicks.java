// Stand-in for the chart library's DateTicks, which can't be had here.
package com.soldario.aiCharts.core;

import java.util.Calendar;

/** Calendar-aligned times within [min, max], step units of calendarField apart; none for a step of zero or less. */
public class DateTicks extends Ticks {
    public DateTicks(final double min, final double max, final int step, final int calendarField) {
        if (step > 0) {
            for (Calendar c = AxisScale.buildCalendar(min, calendarField); c.getTimeInMillis() <= max; c.add(calendarField, step)) {
                this.values.add((double) c.getTimeInMillis());
            }
        }
    }
}
