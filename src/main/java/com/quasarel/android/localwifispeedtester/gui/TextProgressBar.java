/*
 * Draws the stored text centred over the bar after ProgressBar's own drawing; setText requests the
 * redraw.
 */
package com.quasarel.android.localwifispeedtester.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with its text (e.g. "42 %") drawn in the middle.
 */
public class TextProgressBar extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public TextProgressBar(Context context, AttributeSet attrs) {
        // The progressBarStyleHorizontal default style makes it a horizontal bar without a style
        // in the layout.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        textPaint.setTextSize(getHeight() * 0.7f);
        // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically. For example, a 20 px bar with ascent -13 and descent 3 gets its baseline at
        // 10 + 5 = 15.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
