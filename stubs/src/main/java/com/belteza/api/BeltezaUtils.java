// Stand-in for the host application's API: only what the light plug-in calls.
package com.belteza.api;

public class BeltezaUtils {

    /**
     * Logistic S-curve scaled to pass through 0, 0.5 and 1; the larger the easing, the steeper the
     * middle.
     */
    public static double SigmoidEase(double fraction, double easing) {
        double low = 1.0 / (1.0 + Math.exp(easing / 2.0));
        return (1.0 / (1.0 + Math.exp(-easing * (fraction - 0.5))) - low) / (1.0 - 2.0 * low);
    }
}
