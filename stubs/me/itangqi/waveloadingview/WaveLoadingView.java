// Stand-in for the WaveLoadingView library view (not served by any registry; written here from its callers):
// a circle that fills with a wave up to a level 0..100, sets it at once or animates to a target,
// and reports each level to its listener, the last report being exactly the target.
package me.itangqi.waveloadingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {
    /** Told each level (0..100) the fill passes through. */
    public interface c {
        void a(int progress);
    }

    private static final long DURATION_MS = 4000;
    private final Paint water = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int level;
    private float phase;
    private c listener;
    private ValueAnimator animator;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs argument is ignored in this stub and the colours are fixed in code, unlike the
     * library view, which reads its wave colour, border and shape settings from styled XML
     * attributes.
     */
    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        water.setColor(0xFF4FC3F7);
        border.setColor(0xFFFFFFFF);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(4);
    }

    public void setProgressChangedListener(c listener) {
        this.listener = listener;
    }

    /** Sets the level (clamped to 0..100): at once, or animated to it when animate is true. */
    public void a(int progress, Boolean animate) {
        final int target = Math.max(0, Math.min(100, progress));
        if (animator != null) {
            animator.cancel();
        }
        if (!Boolean.TRUE.equals(animate)) {
            setLevel(target);
            return;
        }
        final ValueAnimator run = ValueAnimator.ofInt(level, target);
        animator = run;
        run.setDuration(DURATION_MS * Math.max(1, Math.abs(target - level)) / 100);
        run.setInterpolator(new LinearInterpolator());
        run.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The wave phase only advances while a level animation runs, so the wave stands
                // still at other times, unlike the library view, which keeps its wave moving with
                // an endlessly repeating animator.
                phase = animation.getAnimatedFraction() * 8 * (float) Math.PI;
                setLevel((Integer) animation.getAnimatedValue());
            }
        });
        run.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    level = target;
                    invalidate();
                    if (listener != null) {
                        listener.a(target);
                    }
                }
            }
        });
        run.start();
    }

    private void setLevel(int value) {
        boolean changed = value != level;
        level = value;
        invalidate();
        if (changed && listener != null) {
            listener.a(value);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float r = Math.min(w, h) / 2f;
        if (r <= 0) {
            return;
        }
        float top = h - h * level / 100f;
        float amplitude = level == 0 || level == 100 ? 0 : h / 30f;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, top + amplitude * (float) Math.sin(phase + x * 2 * Math.PI / w));
        }
        path.lineTo(w, h);
        path.close();
        canvas.save();
        Path circle = new Path();
        circle.addCircle(w / 2f, h / 2f, r, Path.Direction.CW);
        canvas.clipPath(circle);
        canvas.drawPath(path, water);
        canvas.restore();
        canvas.drawCircle(w / 2f, h / 2f, r - 2, border);
    }
}
