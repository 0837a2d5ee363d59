// Stand-in for the host application's API: only what the light plug-in calls.
package com.belteza.api.ui.helpers;

import gov.nasa.worldwind.geom.Vec4;

public class LocationHelper {

    private static Vec4 cursorPosition;

    /** The globe point under the cursor. */
    public static Vec4 getCursorPositionAsVector() {
        return cursorPosition;
    }

    public static void setCursorPosition(Vec4 position) {
        cursorPosition = position;
    }
}
