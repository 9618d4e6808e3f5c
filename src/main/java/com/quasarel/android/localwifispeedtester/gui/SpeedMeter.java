/*
 * Holds the values a speed test run sets and draws them in onDraw. It draws the dial arc and a
 * needle needleDegree past the arc's start. Below the centre it draws three centred text lines for
 * the title, latency in ms and elapsed seconds. The title, latency and needle setters request a
 * redraw. Elapsed time, average speed and processed bytes are only stored, so the time on screen
 * changes with the next redraw.
 */
package com.quasarel.android.localwifispeedtester.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

/**
 * The speed dial of the speed test page: a 240 degree scale from 0 to the router speed, the needle,
 * the current speed as title, the latency and the elapsed time.
 */
public class SpeedMeter extends View {
    /**
     * Canvas angles run clockwise from the positive x axis. 150 is lower left, and 150 + 240 =
     * 390, that is 30 degrees, is lower right, which leaves the gap at the bottom.
     */
    private static final float START_ANGLE = 150f;
    private static final float DEGREE = 240f;

    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF dialRect = new RectF();

    /** Full scale of the dial, in the current data rate unit. */
    private float routerSpeed = 100f;
    /**
     * Not clamped, so values outside 0 .. DEGREE put the needle outside the arc.
     */
    private float needleDegree;
    private String title = "";
    private String latency = "0";
    private int elapsedTime;
    private float avgSpeed;
    private long processedDataSize;

    public SpeedMeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setColor(Color.rgb(51, 153, 255));
        needlePaint.setColor(Color.RED);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The dial's sweep in degrees: the needle's angle at full scale. */
    public float getDegree() {
        return DEGREE;
    }

    public float getRouterSpeedInCurrentDataRateUnit() {
        return routerSpeed;
    }

    /** Puts the needle at this angle from the scale's start (0 .. getDegree()). */
    public void rotateNeedle(float degree) {
        needleDegree = degree;
        invalidate();
    }

    public void setElapsedTime(int seconds) {
        elapsedTime = seconds;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setAvgSpeedKbitPerSec(float kbitPerSec) {
        avgSpeed = kbitPerSec;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public String getTitle() {
        return title;
    }

    public void updateProcessedDataSize(long bytes) {
        processedDataSize = bytes;
    }

    public long getProcessedDataSizeInByte() {
        return processedDataSize;
    }

    public void setLatency(String latency) {
        this.latency = latency;
        invalidate();
    }

    public String getLatency() {
        return latency;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All sizes scale with the shorter side. For example, a 500x400 view gives radius 168,
        // stroke 16 and text size 32, centred at (250, 200).
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size * 0.42f;
        dialPaint.setStrokeWidth(size * 0.04f);
        needlePaint.setStrokeWidth(size * 0.02f);
        textPaint.setTextSize(size * 0.08f);
        dialRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(dialRect, START_ANGLE, DEGREE, false, dialPaint);
        // Example: needleDegree 120 gives 270 degrees, which points straight up at mid-scale.
        double angle = Math.toRadians(START_ANGLE + needleDegree);
        canvas.drawLine(cx, cy, cx + (float) (Math.cos(angle) * radius * 0.9), cy + (float) (Math.sin(angle) * radius * 0.9), needlePaint);
        // Baselines at 0.45, 0.7 and 0.95 of the radius below the centre fall into the arc's open
        // bottom.
        canvas.drawText(title, cx, cy + radius * 0.45f, textPaint);
        // Locale.US keeps the format independent of the device locale.
        canvas.drawText(String.format(Locale.US, "%s ms", latency), cx, cy + radius * 0.7f, textPaint);
        canvas.drawText(String.format(Locale.US, "%d s", elapsedTime), cx, cy + radius * 0.95f, textPaint);
    }
}
