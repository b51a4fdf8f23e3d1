/*
 * Draws a horizontal progress bar with its numeric text in a gap between a reached segment on the
 * left and an unreached segment on the right. The constructor first sets fixed dp/sp defaults,
 * then lets XML attributes override them, and only then configures the shared Paint. onMeasure
 * caches the padded content width that onDraw relies on, so drawing needs a measure pass first.
 * onDraw switches the single Paint between text and line settings as it goes.
 */
package com.stone.jinduoduo.module.update;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.stone.jinduoduo.R;

public class HorizontalProgressBarWithNumber extends ProgressBar {
    protected int contentWidth;
    protected boolean drawText;
    protected Paint mPaint;
    protected int mTextColor;
    protected int reachedBarColor;
    protected int reachedBarHeight;
    protected int textSize;
    protected int unreachedBarColor;
    protected int unreachedBarHeight;
    /**
     * Total gap around the text, split half on each side. The field initializer runs after
     * super(), so getResources() inside dpToPx is already available.
     */
    protected int textMargin = dpToPx(10);

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mPaint = new Paint();
        this.mTextColor = -261935;
        this.textSize = spToPx(10);
        this.reachedBarHeight = dpToPx(2);
        this.reachedBarColor = -261935;
        this.unreachedBarColor = -2894118;
        this.unreachedBarHeight = dpToPx(2);
        this.drawText = true;
        // Runs after the defaults are set, so any attribute missing from XML falls back to them.
        // The Paint is set up afterwards so it uses the final text size and color.
        initAttributes(attrs);
        this.mPaint.setTextSize(this.textSize);
        this.mPaint.setColor(this.mTextColor);
        this.mPaint.setAntiAlias(true);
    }

    @Override // android.view.View
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
        // Excludes horizontal padding. Until the first measure pass this is 0, so onDraw would lay
        // out nothing.
        this.contentWidth = (getMeasuredWidth() - getPaddingRight()) - getPaddingLeft();
    }

    /**
     * With an EXACTLY spec the given size is returned. Otherwise the height is the vertical
     * padding plus the largest of the two bar heights and the text height. Under AT_MOST that is
     * capped at the spec size, and under UNSPECIFIED it is returned as is. Example: no padding,
     * bars of 6 px and text of 30 px under AT_MOST 100 gives 30.
     */
    private int measureHeight(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int result = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) {
            return result;
        }
        float textHeight = this.mPaint.descent() - this.mPaint.ascent();
        int result2 = (int) (getPaddingTop() + getPaddingBottom() + Math.max(Math.max(this.reachedBarHeight, this.unreachedBarHeight), Math.abs(textHeight)));
        if (mode != View.MeasureSpec.AT_MOST) {
            return result2;
        }
        return Math.min(result2, result);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
        // Indices are positions in the HorizontalProgressBarWithNumber styleable array. The
        // reached color defaults to the resolved text color rather than to a fixed value.
        this.mTextColor = typedArray.getColor(2, -261935);
        this.textSize = (int) typedArray.getDimension(4, this.textSize);
        this.reachedBarColor = typedArray.getColor(1, this.mTextColor);
        this.unreachedBarColor = typedArray.getColor(7, -2894118);
        this.reachedBarHeight = (int) typedArray.getDimension(0, this.reachedBarHeight);
        this.unreachedBarHeight = (int) typedArray.getDimension(6, this.unreachedBarHeight);
        this.textMargin = (int) typedArray.getDimension(3, this.textMargin);
        // Any nonzero integer in this attribute hides the text.
        if (typedArray.getInt(5, 0) != 0) {
            this.drawText = false;
        }
        typedArray.recycle();
    }

    @Override // android.widget.ProgressBar, android.view.View
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the left padding edge and the vertical center, so every line drawn
        // at y = 0 is vertically centered.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        boolean noNeedBg = false;
        // Example: progress 40 with max 100 and contentWidth 500 gives progressX 200.
        float radio = (getProgress() * 1.0f) / getMax();
        float progressX = (int) (this.contentWidth * radio);
        // Shows the raw progress value plus a percent sign, so it is a true percentage only when
        // max is 100.
        String text = getProgress() + "%";
        float textWidth = this.mPaint.measureText(text);
        // Half of descent plus ascent is negative, so using its negation as the baseline centers
        // the text on y = 0.
        float textHeight = (this.mPaint.descent() + this.mPaint.ascent()) / 2.0f;
        // When the text would run past the right edge, it is pinned to end there and no unreached
        // line is drawn. Example: width 500, progressX 490 and text width 30 gives 520 > 500, so
        // progressX becomes 470.
        if (progressX + textWidth > this.contentWidth) {
            noNeedBg = true;
            progressX = this.contentWidth - textWidth;
        }
        // The reached line stops half a margin before the text. It is skipped when that point is
        // not positive, for example at 0 progress.
        float endX = progressX - (this.textMargin / 2);
        if (endX > 0.0f) {
            this.mPaint.setColor(this.reachedBarColor);
            this.mPaint.setStrokeWidth(this.reachedBarHeight);
            canvas.drawLine(0.0f, 0.0f, endX, 0.0f, this.mPaint);
        }
        // When text is hidden its space and margins are still reserved, leaving a blank gap.
        if (this.drawText) {
            this.mPaint.setColor(this.mTextColor);
            canvas.drawText(text, progressX, -textHeight, this.mPaint);
        }
        if (!noNeedBg) {
            // The unreached line starts half a margin after the end of the text.
            float start = this.textMargin / 2 + progressX + textWidth;
            this.mPaint.setColor(this.unreachedBarColor);
            this.mPaint.setStrokeWidth(this.unreachedBarHeight);
            canvas.drawLine(start, 0.0f, this.contentWidth, 0.0f, this.mPaint);
        }
        // Undoes the translate so later drawing on this canvas is unaffected.
        canvas.restore();
    }

    /**
     * Results are truncated to whole pixels.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
