/*
 * Abstract Drawable animated by ValueAnimators that a subclass supplies. start asks
 * createAnimators for the list once, attaches any listener registered through putUpdateListener,
 * and starts the animators. Subclasses paint each frame in drawFrame with the shared white
 * anti-aliased fill paint, using bounds copied on every bounds change. stop ends started animators
 * after detaching their listeners, and the started state is judged from the first animator alone.
 */
package ui.loader;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/*
 *    Base drawable for loaders animated by a set of ValueAnimators
 */

public abstract class AnimatedLoaderDrawable extends Drawable implements Animatable {
    /**
     * Shared empty rect used until the first bounds change, so getBoundsWidth and getBoundsHeight
     * give 0 before layout.
     */
    public static final Rect emptyBounds = new Rect();
    public boolean initialized;
    /**
     * Listeners are keyed by animator and attached only inside startAnimators, so register them
     * before start.
     */
    public HashMap<ValueAnimator, AnimatorUpdateListener> updateListeners = new HashMap<>();
    public ArrayList<ValueAnimator> animators;
    public int alpha = 255;
    public Rect bounds = emptyBounds;
    public Paint paint;
    public AnimatedLoaderDrawable() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }


    public int getBoundsHeight() {
        return bounds.height();
    }

    public int getBoundsWidth() {
        return this.bounds.width();
    }

    /**
     * Needs animators to be non-null and checks only the first animator, so an empty list counts
     * as not started.
     */
    public final boolean isAnimatorStarted() {
        Iterator<ValueAnimator> iterator = this.animators.iterator();
        if(iterator.hasNext()) {
            ValueAnimator animator = iterator.next();
            return animator.isStarted();
        } else {
            return false;
        }
    }

    /**
     * Every frame gets the same paint object, so a colour set through setPaintColor applies to all
     * later frames.
     */
    public void draw(Canvas canvas) {
        this.drawFrame(canvas, paint);
    }

    public abstract void drawFrame(Canvas canvas, Paint paint);

    public void refresh() {
        this.invalidateSelf();
    }

    public abstract ArrayList<ValueAnimator> createAnimators();

    public int getAlpha() {
        return this.alpha;
    }

    /**
     * PixelFormat.OPAQUE is returned whatever the alpha.
     */
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    /**
     * False before the first start, or when createAnimators gave null.
     */
    public boolean isRunning() {
        if(this.animators == null) {
            return false;
        }
        Iterator<ValueAnimator> iterator = this.animators.iterator();
        if(iterator.hasNext()) {
            ValueAnimator animator = iterator.next();
            return animator.isRunning();
        } else {
            return false;
        }
    }

    /**
     * Copies the new bounds so later frames draw within them.
     */
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.updateBounds(bounds);
    }

    public void putUpdateListener(ValueAnimator animator, AnimatorUpdateListener listener) {
        this.updateListeners.put(animator, listener);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * Builds a new Rect each time, so the shared emptyBounds is never modified.
     */
    public void setBoundsValues(int left, int top, int right, int bottom) {
        this.bounds = new Rect(left, top, right, bottom);
    }

    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * initAnimators must run first so that animators exists. A null list or an already started
     * first animator makes start do nothing; otherwise every animator starts and a redraw is
     * requested.
     */
    public void start() {
        this.initAnimators();
        if(this.animators == null) {
            return;
        } else if(this.isAnimatorStarted()) {
            return;
        } else {
            this.startAnimators();
            this.invalidateSelf();
        }
    }

    /**
     * Each stored listener is added before its animator starts, and stopAnimators removes all
     * update listeners, so every start after a stop attaches them again.
     */
    public final void startAnimators() {
        for(int i = 0; i < this.animators.size(); ++i) {
            ValueAnimator animator = this.animators.get(i);
            AnimatorUpdateListener updateListener = this.updateListeners.get(animator);
            if(updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }

    }

    public void stop() {
        this.stopAnimators();
    }

    public final void stopAnimators() {
        if(this.animators != null) {
            for(ValueAnimator animator : this.animators) {
                // Only started animators are touched. Listeners are removed before end jumps each
                // animator to its final value, so that final value reaches no listener.
                if(animator != null && animator.isStarted()) {
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }

    }

    /**
     * createAnimators runs once per drawable even when it returns null, so a null result is never
     * retried.
     */
    public final void initAnimators() {
        if(!this.initialized) {
            this.animators = this.createAnimators();
            this.initialized = true;
        }

    }

    public void updateBounds(Rect bounds) {
        this.setBoundsValues(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }
}
