/*
 * Cubic easing curves map elapsed time to a value moving from startValue to startValue +
 * changeInValue, following the time-cubed curve of the Easing contract.
 */
package com.bm.qimilife.views.zoomimage;

/**
 * Standard cubic Easing
 */
public class Cubic implements Easing {

    @Override
    public double easeOut(double currentTime, double startValue,
            double changeInValue, double duration) {
        // Time is rescaled to range from -1 to 0, so at time 0 this gives c*0 + b = startValue,
        // and at time equal to duration it gives c*1 + b = the end value, slowing down near the
        // end.
        return changeInValue * ((currentTime = currentTime / duration - 1) * currentTime * currentTime + 1) + startValue;
    }

    @Override
    public double easeIn(double currentTime, double startValue, double changeInValue,
            double totalDuration) {
        // Cubes the elapsed fraction, so at half the duration only 1/8 of changeInValue has been
        // applied.
        return changeInValue * (currentTime /= totalDuration) * currentTime * currentTime
                + startValue;
    }

    @Override
    public double easeInOut(double currentTime, double startValue, double changeInValue,
            double totalDuration) {
        // Time is rescaled to 0..2; the first half accelerates over the first half of
        // changeInValue.
        if ((currentTime /= totalDuration / 2) < 1) {
            return changeInValue / 2 * currentTime * currentTime * currentTime + startValue;
        } else {
            // Shifting time to -1..0 makes the second half decelerate; at the end (time 2 → 0) it
            // yields c/2*2 + b = the end value.
            return changeInValue / 2 * ((currentTime -= 2) * currentTime * currentTime + 2)
                    + startValue;
        }
    }

}
