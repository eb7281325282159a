/*
 * Custom view group that shows elapsed time, score and move count as three columns, each a label
 * over a value: time at the left edge, score in the centre and moves at the right edge.
 * updateStats pushes values from GameInfo and rewrites a column's text only when its value
 * changes. onMeasure sizes each column to its natural text width and, if the three columns no
 * longer fit with padding and spacing, scales the child views down; onLayout then places the
 * columns and drops the side spacing in the scaled case. A display-mode bit mask and a force-hide
 * flag decide whether the whole bar or single columns are visible.
 */
package com.elterel.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.game.GameInfo;

import com.elterel.solitaire.R;

public class ScoreBar extends ViewGroup
{
    private final StatColumn scoreColumn;
    private final StatColumn movesColumn;
    private final StatColumn timeColumn;
    private final int columnSpacing;
    private final int framePadding;
    /**
     * The tallest column's label plus value line height, fixed in the constructor and used as the
     * bar's content height.
     */
    private final int contentHeight;
    
    /**
     * -1 means nothing has been shown yet, so the first update writes text for any value other
     * than -1.
     */
    private int score = -1;
    private int moves = -1;
    private long time = -1L;
    // Display mode bits: 1 shows the time, 2 the score, 4 the moves
    private int displayMode = 7;
    /**
     * Set by onMeasure and read by onLayout, so layout relies on a measure pass having run first.
     */
    private boolean fitsWidth;
    /**
     * Overrides the display mode without changing it, so clearing it brings back the columns that
     * were shown before.
     */
    private boolean forceHidden;
    
    private int computeMaxHeight()
    {
        return Math.max(Math.max(scoreColumn.getTotalHeight(), movesColumn.getTotalHeight()), timeColumn.getTotalHeight());
    }
    
    private void updateVisibility()
    {
        // Columns that are switched off become INVISIBLE rather than GONE, so the other columns
        // keep their fixed positions.
        if (displayMode == 0 || forceHidden)
        {
            setVisibility(View.GONE);
        }
        else
        {
            setVisibility(View.VISIBLE);
            scoreColumn.setVisible((displayMode & 2) != 0);
            timeColumn.setVisible((displayMode & 1) != 0);
            movesColumn.setVisible((displayMode & 4) != 0);
        }
    }
    
    private void setCounterText(StatColumn column, int value)
    {
        column.setValueText(Integer.toString(value));
    }
    
    private void setTimeText(long seconds)
    {
        timeColumn.setValueText(TimeFormatter.formatTime(getResources(), seconds));
    }
    
    private void setChildViewScale(float scale)
    {
        for (int i = 0, childCount = getChildCount(); i < childCount; ++i)
        {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
    
    private void setMoves(int m)
    {
        if (moves != m)
        {
            // The field is assigned inside the argument, so the cached value and the shown text
            // change together.
            setCounterText(movesColumn, moves = m);
        }
    }
    
    private void setScore(int s)
    {
        if (score != s)
        {
            setCounterText(scoreColumn, score = s);
        }
    }
    
    private void setTime(long elapsedTime)
    {
        if (time != elapsedTime)
        {
            setTimeText(time = elapsedTime);
        }
    }
    
    /**
     * Example: with mode 5 (time and moves), adding flag 2 gives 7 and shows the score too.
     */
    public void addDisplayFlags(int flags)
    {
        setDisplayMode(displayMode | flags);
    }
    
    public void setDisplayFlag(int flag, boolean enable)
    {
        if (enable)
        {
            addDisplayFlags(flag);
        }
        else
        {
            removeDisplayFlags(flag);
        }
    }
    
    /**
     * Example: mode 7 with flag 1 removed gives 6, which hides only the time column.
     */
    public void removeDisplayFlags(int flags)
    {
        setDisplayMode(displayMode & ~flags);
    }
    
    public void updateStats(GameInfo gameInfo)
    {
        // Score comes from getScore, moves from getMoveCount and time from getGameTimeSeconds, which is
        // formatted as seconds.
        setScore(gameInfo.getScore());
        setMoves(gameInfo.getMoveCount());
        setTime(gameInfo.getGameTimeSeconds());
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int w = r - l;
        int h = b - t;
        // Centres the content vertically; for example, a 60 px bar with 40 px of content starts at
        // 10.
        int parentTop = (h - contentHeight) / 2;
        // The side spacing is kept only when the columns fit without scaling.
        int parentLeft = fitsWidth ? columnSpacing : 0;
        
        timeColumn.layoutLeft(parentLeft, parentTop);
        scoreColumn.layoutCentered(w/2, parentTop);
        movesColumn.layoutRight(w - parentLeft, parentTop);
    }
    
    @Override
    protected void onMeasure(int widthSpec, int heightSpec)
    {
        int parentWidth = MeasureSpec.getSize(widthSpec);
        
        // Each column is offered a third of the width inside the frame padding, but StatColumn
        // measures in UNSPECIFIED mode, so the text still takes its natural width.
        int columnWidth = (parentWidth - 2 * framePadding) / 3;
        scoreColumn.measure(columnWidth);
        movesColumn.measure(columnWidth);
        timeColumn.measure(columnWidth);
        
        int maxColumnWidth = Math.max(scoreColumn.getMaxWidth(),
                Math.max(movesColumn.getMaxWidth(), timeColumn.getMaxWidth()));
        
        // Example: a widest column of 100 px, framePadding of 2 px and spacing of 16 px give 336;
        // on a 320 px bar fitsWidth is false and the children scale by 320/336, about 0.95.
        int fullWidth = maxColumnWidth * 3 + 2 * framePadding + 2 * columnSpacing;
        if (!(fitsWidth = fullWidth <= parentWidth))
        {
            setChildViewScale((float)parentWidth / fullWidth);
        }
        else
        {
            setChildViewScale(1f);
        }
        
        // The height is the fixed content height or the suggested minimum, whichever is larger;
        // scaling does not change it.
        setMeasuredDimension(
                ViewGroup.resolveSize(parentWidth, widthSpec),
                ViewGroup.resolveSize(Math.max(contentHeight, getSuggestedMinimumHeight()), heightSpec));
    }
    
    public void setDisplayMode(int mode)
    {
        if (displayMode != mode)
        {
            displayMode = mode;
            updateVisibility();
        }
    }
    
    public void setForceHide(boolean hide)
    {
        if (forceHidden != hide)
        {
            forceHidden = hide;
            updateVisibility();
        }
    }

    public ScoreBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ScoreBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        inflate(context, R.layout.score_bar, this);
        
        scoreColumn = new StatColumn(findViewById(R.id.score_label),
                findViewById(R.id.score_value));
        movesColumn = new StatColumn(findViewById(R.id.moves_label),
                findViewById(R.id.moves_value));
        timeColumn = new StatColumn(findViewById(R.id.time_label),
                findViewById(R.id.time_value));
        
        Resources res = context.getResources();
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        columnSpacing = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);
        framePadding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, displayMetrics);
        
        // Computed from line heights alone, so it does not depend on any measure pass.
        contentHeight = computeMaxHeight();

        // Called directly because setDisplayMode skips a value equal to the current one, and the
        // starting mode already equals the field.
        updateVisibility();
    }
    
    /**
     * Pairs a label with its value for one column; the heights are fixed from line heights at
     * construction and the widths come from the last measure call, so the layout methods must run
     * after measure.
     */
    static class StatColumn
    {
        private final TextView label;
        private final TextView value;
        private final int labelHeight;
        private final int valueHeight;
        
        private int labelWidth;
        private int valueWidth;
        private int maxWidth;
        
        StatColumn(TextView label, TextView value)
        {
            this.label = label;
            this.value = value;
            labelHeight = label.getLineHeight();
            valueHeight = value.getLineHeight();
        }
        
        // Label on top, value below, both centered within the column width
        private void layoutContent(int left, int top)
        {
            // Example: maxWidth 80, label 50 and value 30 place the label at left+15 and the value
            // at left+25.
            int valueLeft = left + (maxWidth - valueWidth)/2;
            left += (maxWidth - labelWidth)/2;
            top += labelHeight;
            label.layout(left, top - labelHeight, left + labelWidth, top);
            value.layout(valueLeft, top, valueLeft + valueWidth, top + valueHeight);
        }
        
        int getMaxWidth()
        {
            return maxWidth;
        }
        
        int getTotalHeight()
        {
            return labelHeight + valueHeight;
        }
        
        void layoutCentered(int parentLeft, int parentTop)
        {
            // After measure this equals maxWidth, so the column's centre falls on parentLeft.
            int w = Math.max(label.getMeasuredWidth(), value.getMeasuredWidth());
            layoutContent(parentLeft - w/2, parentTop);
        }
        
        void layoutLeft(int parentLeft, int parentTop)
        {
            layoutContent(parentLeft, parentTop);
        }
        
        void layoutRight(int parentRight, int parentTop)
        {
            // Lines up the right edge of the column's widest line with parentRight.
            layoutContent(parentRight - maxWidth, parentTop);
        }
        
        void measure(int parentWidth)
        {
            int widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.UNSPECIFIED);
            // Heights are forced to exactly one line, so the rows stay aligned whatever the text.
            int heightSpec = MeasureSpec.makeMeasureSpec(labelHeight, MeasureSpec.EXACTLY);
            label.measure(widthSpec, heightSpec);
            value.measure(widthSpec, MeasureSpec.makeMeasureSpec(valueHeight, MeasureSpec.EXACTLY));
            
            labelWidth = label.getMeasuredWidth();
            valueWidth = value.getMeasuredWidth();
            maxWidth = Math.max(labelWidth, valueWidth);
        }
        
        void setValueText(String text)
        {
            value.setText(text);
        }
        
        void setVisible(boolean visible)
        {
            int visibility = visible ? View.VISIBLE : View.INVISIBLE;
            label.setVisibility(visibility);
            value.setVisibility(visibility);
        }
    }
}
