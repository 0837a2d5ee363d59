// Stand-in for the host application's API: only what the light plug-in calls.
package com.belteza.api.ui.helpers;

import com.belteza.api.rendering.RenderSettings;

import javax.swing.JFrame;

public class LayoutHelper {

    private static JFrame mainFrame;

    public static synchronized JFrame getMainFrame() {
        if (mainFrame == null) {
            mainFrame = new JFrame("Globe");
        }
        return mainFrame;
    }

    public static void forceRedrawNow() {
        RenderSettings.renderFrame();
    }
}
