/*
 * Draws its frame in dispatchDraw, after the image, inset by half the stroke so the line stays
 * inside the view. PathMeasure takes progress percent of the perimeter from the top centre, so 25
 * on a square view reaches the top-right corner and goes halfway down the right side.
 */
package ch.halcyon.squareprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the square progress bar library (not served): an image inside, and a frame around
 * it drawn clockwise from the top centre for the share of the progress (0 to 100). a(true) draws
 * the frame's full outline faintly underneath; setOpacity(true) fades the image in with progress.
 */
public class SquareProgressBar extends FrameLayout {

    public final ImageView imageView;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public double progress;
    public boolean opacity;
    public boolean outline;

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setStyle(Paint.Style.STROKE);
        setWidth(8);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        if (opacity) {
            imageView.setAlpha((float) (this.progress / 100));
        }
        invalidate();
    }

    public void setRoundedCorners(boolean rounded) {
        paint.setStrokeJoin(rounded ? Paint.Join.ROUND : Paint.Join.MITER);
        invalidate();
    }

    public void setOpacity(boolean opacity) {
        this.opacity = opacity;
        setProgress(progress);
    }

    public void a(boolean outline) {
        this.outline = outline;
        invalidate();
    }

    public void setWidth(int widthDp) {
        paint.setStrokeWidth(widthDp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float inset = paint.getStrokeWidth() / 2;
        float right = getWidth() - inset;
        float bottom = getHeight() - inset;
        Path frame = new Path();
        frame.moveTo(getWidth() / 2f, inset);
        frame.lineTo(right, inset);
        frame.lineTo(right, bottom);
        frame.lineTo(inset, bottom);
        frame.lineTo(inset, inset);
        frame.close();
        int alpha = paint.getAlpha();
        if (outline) {
            paint.setAlpha(alpha / 4);
            canvas.drawPath(frame, paint);
            paint.setAlpha(alpha);
        }
        PathMeasure measure = new PathMeasure(frame, false);
        Path done = new Path();
        measure.getSegment(0, (float) (measure.getLength() * progress / 100), done, true);
        canvas.drawPath(done, paint);
    }
}
