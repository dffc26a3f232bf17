// Stand-in for the chart library's TimeUnit, which can't be had here.
package com.soldario.aiCharts.core;

import java.util.Calendar;

/** Units of a date step, with their Calendar field (-1 for plain numbers). */
public enum TimeUnit {
    Years(Calendar.YEAR), Mounth(Calendar.MONTH), Days(Calendar.DATE), Hours(Calendar.HOUR), Minutes(Calendar.MINUTE),
    Seconds(Calendar.SECOND), Miliseconds(Calendar.MILLISECOND), Double(-1);

    public final int calendarField;

    TimeUnit(final int calendarField) {
        this.calendarField = calendarField;
    }
}
