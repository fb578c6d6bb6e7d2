package com.zennolix.privacy.free.module.memory;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.ValueAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric plays an endless animation (repeat count INFINITE) only twice. The scan screens of
 * the CPU cooler and battery saver go on when their spreading rings start over after the count has
 * reached 100%, so for them the rings repeat as on a phone. Tests turn this off once past those
 * screens ({@link #endless}), since endless animations on later screens only slow the run down.
 */
@Implements(ValueAnimator.class)
public class ShadowRepeatingValueAnimator extends ShadowValueAnimator {

    public static volatile boolean endless = true;

    @RealObject
    private ValueAnimator animator;

    @Implementation
    @Override
    protected void setRepeatCount(int count) {
        if (!endless) {
            super.setRepeatCount(count);
            return;
        }
        reflector(ValueAnimatorReflector.class, animator).setRepeatCount(count);
    }

    @ForType(ValueAnimator.class)
    interface ValueAnimatorReflector {
        @Direct
        void setRepeatCount(int count);
    }
}
