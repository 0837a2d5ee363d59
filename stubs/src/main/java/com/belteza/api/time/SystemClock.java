// Stand-in for the host application's API: only what the light plug-in calls.
package com.belteza.api.time;

import java.util.GregorianCalendar;

/** The scene clock: the time of the start, until the host sets another. */
public class SystemClock {

    private static GregorianCalendar calendar = new GregorianCalendar();

    public static GregorianCalendar getGregorianCalendar() {
        return calendar;
    }

    public static void setGregorianCalendar(GregorianCalendar time) {
        calendar = time;
    }
}
