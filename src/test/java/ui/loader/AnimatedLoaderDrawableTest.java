/*
 * Tests the AnimatedLoaderDrawable base class through Pulse, a subclass that builds one endlessly
 * repeating animator and counts how often it is created and updated. The test checks the bounds
 * and alpha accessors. It then checks that start() runs the animators, that idling the main looper
 * delivers updates, and that a second start() keeps the same animator without calling
 * createAnimators again. Finally it checks that stop() halts updates and that a restart still does
 * not recreate the animators.
 */
package ui.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnimatedLoaderDrawableTest {

    /** The README's example subclass: a circle that grows with its animator. */
    static class Pulse extends AnimatedLoaderDrawable {
        /**
         * scale holds the animated value from 0 to 1 that drawFrame reads; updates and created are
         * the counters the test asserts on.
         */
        float scale;
        int updates;
        int created;

        @Override
        public ArrayList<ValueAnimator> createAnimators() {
            created++;
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // Each update stores the value, counts it and calls invalidateSelf so the drawable is
            // redrawn with the new scale.
            putUpdateListener(animator, a -> {
                scale = (float) a.getAnimatedValue();
                updates++;
                invalidateSelf();
            });
            ArrayList<ValueAnimator> animators = new ArrayList<>();
            animators.add(animator);
            return animators;
        }

        @Override
        public void drawFrame(Canvas canvas, Paint paint) {
            // The radius is scale times half the width. For bounds 40 by 20 and a scale of 0.5,
            // the circle sits at (20, 10) with radius 10.
            canvas.drawCircle(getBoundsWidth() / 2f, getBoundsHeight() / 2f, scale * getBoundsWidth() / 2, paint);
        }
    }

    @Test
    public void subclassAnimatorsStartUpdateAndStop() {
        Pulse pulse = new Pulse();
        pulse.setBounds(0, 0, 40, 20);
        assertEquals(40, pulse.getBoundsWidth());
        assertEquals(20, pulse.getBoundsHeight());
        pulse.setAlpha(128);
        assertEquals(128, pulse.getAlpha());

        assertFalse(pulse.isRunning());
        pulse.start();
        // The first animator is kept so a later start() can be checked to reuse that same object.
        ValueAnimator animator = pulse.animators.get(0);
        assertTrue(pulse.isRunning());
        // Idling 500 ms of main-looper time advances the animation clock, so frames and their
        // update callbacks run.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(pulse.updates > 0);
        pulse.start();
        assertSame(animator, pulse.animators.get(0));
        assertEquals(1, pulse.created);

        // The count is taken before stop(). After another 500 ms of idling it must be unchanged,
        // proving no update arrived after stopping.
        int updates = pulse.updates;
        pulse.stop();
        assertFalse(pulse.isRunning());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(updates, pulse.updates);
        pulse.start();
        assertTrue(pulse.isRunning());
        assertEquals(1, pulse.created);
    }
}
