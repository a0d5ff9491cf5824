package com.norvora.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar. start() runs it up from 0, a step every 20 ms, and it stops at 99.
 * The percent is volatile, since MainActivity polls it from its worker thread.
 */
public class HorizontalProgressView extends View {
    private static final int MAX = 99;
    private final Paint paint = new Paint();
    private volatile int percent;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (percent < MAX) {
                percent++;
                invalidate();
                postDelayed(this, 20);
            }
        }
    };

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        removeCallbacks(step);
        percent = 0;
        post(step);
    }

    public int getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(0xFF333333);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(0xFF4CAF50);
        canvas.drawRect(0, 0, getWidth() * percent / (float) MAX, getHeight(), paint);
    }
}
