// Stand-in for MPAndroidChart (com.github.mikephil.charting, v3.0-style API), which no package
// registry serves: only the members this app calls, drawing pies simply.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad;

        /** Maps animation progress t (0..1) to the eased value. */
        public float getInterpolation(float t) {
            switch (this) {
                case EaseInQuad:
                    return t * t;
                case EaseOutQuad:
                    return -t * (t - 2f);
                case EaseInOutQuad:
                    float x = t * 2f;
                    if (x < 1f) return 0.5f * x * x;
                    x -= 1f;
                    return -0.5f * (x * (x - 2f) - 1f);
                default:
                    return t;
            }
        }
    }
}
