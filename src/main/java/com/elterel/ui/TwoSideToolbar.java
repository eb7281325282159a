/*
 * Lays out two Toolbars that it creates itself, one pinned to each edge, and places every other
 * child in the space between them, each child vertically centred. The constructor adds both
 * toolbars first. Callers inflate menus into them with setLeftMenu and setRightMenu, and item
 * clicks from either toolbar reach one MenuItemClickListener. onMeasure sizes the toolbars first
 * and then measures the other children against the leftover width, and onLayout uses those
 * measured sizes.
 */
package com.elterel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public class TwoSideToolbar extends ViewGroup implements Toolbar.OnMenuItemClickListener
{
    private final Toolbar leftToolbar;
    private final Toolbar rightToolbar;
    private MenuItemClickListener listener;
    
    /**
     * Removes the navigation icon, logo and content insets so the toolbar is only as wide as its
     * menu, and sends its item clicks to this view.
     */
    private Toolbar createToolbar(Context context)
    {
        Toolbar toolbar = new Toolbar(context);
        toolbar.setNavigationIcon(null);
        toolbar.setLogo(null);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        toolbar.setOnMenuItemClickListener(this);
        addView(toolbar);
        return toolbar;
    }
    
    private void layoutVerticallyCentered(View view, int l, int r, int h)
    {
        int measuredHeight = view.getMeasuredHeight();
        int top = (h - measuredHeight)/2;
        view.layout(l, top, r, top + measuredHeight);
    }
    
    public void setLeftMenu(int menuId)
    {
        leftToolbar.inflateMenu(menuId);
    }
    
    public void setRightMenu(int menuId)
    {
        rightToolbar.inflateMenu(menuId);
    }
    
    public Menu getLeftMenu()
    {
        return leftToolbar.getMenu();
    }
    
    public Menu getRightMenu()
    {
        return rightToolbar.getMenu();
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int w = r - l;
        int h = b - t;
        int leftWidth = leftToolbar.getMeasuredWidth();
        int rightWidth = rightToolbar.getMeasuredWidth();
        int rightLeft = w - rightWidth;
        
        // Each toolbar gets its measured width; the right one ends at the view's right edge.
        layoutVerticallyCentered(leftToolbar, 0, leftWidth, h);
        layoutVerticallyCentered(rightToolbar, rightLeft, w, h);
        
        // Other children fill the space between the two toolbars
        for (int i = 0, count = getChildCount(); i < count; ++i)
        {
            View child = getChildAt(i);
            if (child != leftToolbar && child != rightToolbar)
            {
                // Each middle child starts right after the left toolbar and is cut off at the
                // right toolbar; for example, with w 400 and toolbars of 100 and 80, a 250 px
                // child spans 100 to 320.
                layoutVerticallyCentered(child, leftWidth,
                        Math.min(leftWidth + child.getMeasuredWidth(), rightLeft), h);
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthSpec, int heightSpec)
    {
        int w = MeasureSpec.getSize(widthSpec);
        measureChild(leftToolbar, widthSpec, heightSpec);
        measureChild(rightToolbar, widthSpec, heightSpec);
        
        // Middle children get the width left after both toolbars, with the parent's measure mode
        // kept; for example, 400 minus 100 and 80 leaves 220.
        int available = w - leftToolbar.getMeasuredWidth() - rightToolbar.getMeasuredWidth();
        int h = Math.max(leftToolbar.getMeasuredHeight(), rightToolbar.getMeasuredHeight());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.getMode(widthSpec));
        // The height is only a hint, so a middle child taller than the toolbars raises the bar's
        // height in the loop below.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.UNSPECIFIED);
        for (int i = 0, count = getChildCount(); i < count; ++i)
        {
            View child = getChildAt(i);
            if (child != leftToolbar && child != rightToolbar)
            {
                measureChild(child, childWidthSpec, childHeightSpec);
                int childHeight = child.getMeasuredHeight();
                if (childHeight > h)
                {
                    h = childHeight;
                }
            }
        }
        setMeasuredDimension(ViewGroup.resolveSize(w, widthSpec), ViewGroup.resolveSize(h, heightSpec));
    }

    public TwoSideToolbar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public TwoSideToolbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        
        leftToolbar = createToolbar(context);
        rightToolbar = createToolbar(context);
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // With no listener set, this returns false and the click stays unhandled.
        return listener != null && listener.onMenuItemClick(item);
    }
    
    public interface MenuItemClickListener
    {
        boolean onMenuItemClick(MenuItem item);
    }
    
    public void setOnMenuItemClickListener(MenuItemClickListener listener)
    {
        this.listener = listener;
    }
}
