/*
 * Text field that paints a light gray rule one pixel below each text line before the text itself
 * is drawn over it.
 */
package com.AlmeRa.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {

    private Rect textBounds;
    private Paint linePaint;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        textBounds = new Rect();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setColor(Color.parseColor("#C0C0C0"));
    }
    @Override
    protected void onDraw(Canvas canvas) {

        // There are enough rules to fill the view, or one per text line if that is more. A 480 px
        // view with 48 px lines gets 10, but 14 lines of text get 14.
        int lineCount = getHeight() / getLineHeight();

        if(getLineCount() > lineCount)
            lineCount = getLineCount();

        // getLineBounds returns the first line's baseline and fills in its left and right edges;
        // each later rule steps down one line height.
        int baseLine = getLineBounds(0, textBounds);

        for (int i = 0; i < lineCount; i++) {
            canvas.drawLine(textBounds.left, baseLine + 1, textBounds.right, baseLine + 1, linePaint);
            baseLine += getLineHeight();
        }

        super.onDraw(canvas);
    }

}
