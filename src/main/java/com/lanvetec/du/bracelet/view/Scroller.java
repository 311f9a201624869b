package com.lanvetec.du.bracelet.view;

import android.content.Context;
import android.util.FloatMath;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * Scroll animator. mode 0 is a timed startScroll; mode 1 is a fling whose duration and distance
 * come from the start velocity.
 */
public class Scroller {
    private int mode;

    private int startX;
    private int startY;
    private int finalX;
    private int finalY;

    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    private int currX;
    private int currY;
    private long startTime;
    private int duration;
    private float deltaX;
    private float deltaY;
    private boolean finished;
    private Interpolator interpolator;
    // screen density in pixels per inch
    private final float physicalCoeff;

    /**
     * ln(0.75)/ln(0.9) is about 2.73. It sets how fling distance and duration grow with velocity.
     */
    private static float flingExponent = (float) (Math.log(0.75) / Math
            .log(0.9));
    private static float referenceSpeed = 800.0f;

    private boolean flywheel;

    private static float INFLEXION = 0.4f;
    private static float oneMinusInflexion = 1.0f - INFLEXION;
    private static final float[] splineCurve = new float[101];
    private static float splineScale = 8.0f;
    private static float splineNormalization = 1.0f;
    private float flingFriction;

    static {
        // Samples a cubic curve at 101 points. For each t = i/100, x is bisected until the curve's
        // x-part is within 1e-5 of t, then its y-part is stored. x_min is not reset between
        // samples because t only increases.
        float x_min;
        float x_max;
        float y_max;

        x_min = 0.0f;
        for (int i = 0; i <= 100; i++) {
            float t = i / 100.0f;
            x_max = 1.0f;
            while (true) {
                float x = x_min + (x_max - x_min) / 2.0f;
                float coef = 3.0f * x * (1.0f - x);
                float tx = coef * ((1.0f - x) * INFLEXION + oneMinusInflexion * x)
                        + x * x * x;
                if (Math.abs(tx - t) < 1E-5) {
                    y_max = x * x * x + coef;
                    break;
                }
                if (tx > t) {
                    x_max = x;
                } else {
                    x_min = x;
                }
            }
            splineCurve[i] = y_max;
        }
        splineCurve[100] = 1.0f;
        // Static fields initialise in text order, so this call still sees a normalization of 1.0.
        // The result makes viscousFluid(1) return exactly 1.
        splineNormalization = 1.0f / viscousFluid(1.0f);
    }

    /**
     * Create a Scroller with the default (viscous) interpolator.
     */
    public Scroller(Context context) {
        this(context, null);
    }

    public Scroller(Context context, Interpolator interpolator) {
        this(context, interpolator,
                true);
    }

    /**
     * Create a Scroller with the specified interpolator. If the interpolator is
     * null, the default (viscous) interpolator will be used.
     *
     * @param context the application's context.
     * @param interpolator the Interpolator to be used.
     * @param flywheel whether a fling started while another fling is running
     *            adds the remaining velocity
     */
    public Scroller(Context context, Interpolator interpolator,
            boolean flywheel) {
        finished = true;
        this.interpolator = interpolator;
        // Pixels per inch, for example 320 at density 2.
        physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f;

        flingFriction = calculateFriction(ViewConfiguration.getScrollFriction());
        this.flywheel = flywheel;
    }

    static float viscousFluid(float x) {
        float f = splineScale * x;
        if (f < 1.0f) {
            f -= 1.0f - (float) Math.exp(-f);
        } else {
            float start = 0.36787945f;
            f = start + (1.0f - start) * (1.0f - (float) Math.exp(1.0f - f));
        }
        return f * splineNormalization;
    }

    private float calculateFriction(float coefficientFriction) {
        // gravity (m/s^2) in inches per second squared
        float friction = 386.0878f * physicalCoeff * coefficientFriction;
        return friction;
    }

    /**
     * Start scrolling based on a scroll gesture and animate along a curve
     * defined by an interpolator. The default interpolator is Viscous Fluid.
     * Either use the default or specify one in the constructor.
     *
     * @param startX Starting horizontal scroll offset in pixels. Positive
     *        numbers will scroll the content to the left.
     * @param startY Starting vertical scroll offset in pixels. Positive numbers
     *        will scroll the content up.
     * @param dx Horizontal distance to travel. Positive numbers will scroll the
     *        content to the left.
     * @param dy Vertical distance to travel. Positive numbers will scroll the
     *        content up.
     * @param duration Duration of the scroll in milliseconds.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = 0;
        finished = false;
        this.duration = duration;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        deltaX = dx;
        deltaY = dy;
        // A duration of 0 gives an infinite reciprocal, but computeScrollOffset then skips
        // straight to the final position.
        durationReciprocal = 1.0f / (float) this.duration;
    }

    private float velocity;
    private float durationReciprocal;

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per
     *        second.
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per
     *        second
     * @param minX Minimum X value. The scroller will not scroll past this point.
     * @param maxX Maximum X value. The scroller will not scroll past this point.
     * @param minY Minimum Y value. The scroller will not scroll past this point.
     * @param maxY Maximum Y value. The scroller will not scroll past this point.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY) {
        // When a fling is still running and the new velocity has the same sign on both axes, the
        // remaining velocity along the old direction is added.
        if (flywheel && !finished) {
            float oldVel = getCurrVelocity();

            float dx = (finalX - this.startX);
            float dy = (finalY - this.startY);
            float hyp = FloatMath.sqrt(dx * dx + dy * dy);

            float ndx = dx / hyp;
            float ndy = dy / hyp;

            float oldVelX = ndx * oldVel;
            float oldVelY = ndy * oldVel;
            if (Math.signum(velocityX) == Math.signum(oldVelX)
                    && Math.signum(velocityY) == Math.signum(oldVelY)) {
                velocityX += oldVelX;
                velocityY += oldVelY;
            }
        }

        mode = 1;
        finished = false;

        float velocity = FloatMath.sqrt(velocityX * velocityX + velocityY * velocityY);

        this.velocity = velocity;
        double l = Math.log(INFLEXION * velocity / referenceSpeed);
        // For v = 2000 px/s, 0.4*2000/800 = 1, so l = 0, duration = 1000 ms and totalDistance =
        // 800 px. For v = 0, l is -infinity, and both duration and distance come out 0.
        duration = (int) (1000.0 * Math.exp(l / (flingExponent - 1.0)));

        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.startX = startX;
        this.startY = startY;

        float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
        float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;

        int totalDistance = (int) (Math.exp(flingExponent
                / (flingExponent - 1.0) * l) * referenceSpeed);

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        finalX = startX + Math.round(coeffX * totalDistance);
        // Pin to minX <= finalX <= maxX
        finalX = Math.min(finalX, this.maxX);
        finalX = Math.max(finalX, this.minX);

        finalY = startY + Math.round(coeffY * totalDistance);
        // Pin to minY <= finalY <= maxY
        finalY = Math.min(finalY, this.maxY);
        finalY = Math.max(finalY, this.minY);
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Returns whether the scroller has finished scrolling.
     *
     * @return True if the scroller has finished scrolling, false otherwise.
     */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * Returns the current Y offset in the scroll.
     *
     * @return The new Y offset as an absolute distance from the origin.
     */
    public final int getCurrY() {
        return currY;
    }

    /**
     * Returns the current velocity.
     *
     * @return The original velocity less the deceleration. Result may be
     *         negative.
     */
    public float getCurrVelocity() {
        // Linear decay from the start velocity; past the stopping time the result turns negative.
        return velocity - flingFriction * timePassed() / 2000.0f;
    }

    /**
     * Returns the starting Y offset in the scroll.
     *
     * @return The starting Y offset as an absolute distance from the origin.
     */
    public final int getStartY() {
        return startY;
    }

    /**
     * Returns where the scroll will end.
     *
     * @return The final Y offset as an absolute distance from the origin.
     */
    public final int getFinalY() {
        return finalY;
    }

    /**
     * Call this when you want to know the new location. If it returns false,
     * the animation has already finished.
     */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }
        int systemClock = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
        if (systemClock < duration) {
            switch (mode) {
                case 0:
                    float sc = systemClock * durationReciprocal;
                    if (interpolator == null)
                        sc = viscousFluid(sc);
                    else
                        sc = interpolator.getInterpolation(sc);

                    currX = startX + Math.round(sc * deltaX);
                    currY = startY + Math.round(sc * deltaY);
                    break;
                case 1:
                    float t = (float) systemClock / duration;
                    // t < 1 here, so index is at most 99 and index + 1 stays inside splineCurve.
                    // The value is linearly interpolated between neighbouring samples.
                    int index = (int) (100 * t);
                    float t_inf = index / 100.0f;
                    float t_sup = (index + 1) / 100.0f;
                    float d_inf = splineCurve[index];
                    float d_sup = splineCurve[index + 1];
                    float distanceCoef = (t - t_inf) / (t_sup - t_inf) * (d_sup - d_inf) + d_inf;

                    currX = startX + Math.round((finalX - startX) * distanceCoef);
                    // Pin to minX <= currX <= maxX
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);

                    currY = startY + Math.round(distanceCoef * (finalY - startY));
                    // Pin to minY <= currY <= maxY
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);

                    // A fling ends early once both axes reach their final positions.
                    if (currX == finalX && currY == finalY) {
                        finished = true;
                    }
                    break;
            }
        } else {
            // Once the duration has passed, the position snaps to the end and true is returned one
            // last time, so the caller applies it.
            currX = finalX;
            currY = finalY;
            finished = true;
        }

        return true;
    }

    /**
     * Returns the time elapsed since the beginning of the scrolling.
     *
     * @return The elapsed time in milliseconds.
     */
    public int timePassed() {
        return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
    }
}
