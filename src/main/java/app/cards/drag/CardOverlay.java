/*
 * A full-size, non-drawing layer added on top of a container, into which the card layout places
 * its overlay views. attachTo creates the layer, adds it to the container so that it fills it, and
 * hands it to the card layout. Children are measured with the layer's own specs and placed at the
 * top-left corner at their measured size; their on-screen position is left to the code that adds
 * them.
 */
package app.cards.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import card.layout.cards.CardLayout;

public class CardOverlay extends ViewGroup
{
    public CardOverlay(Context context)
    {
        super(context);
        // The layer draws nothing itself and keeps no drawing cache, so only its children are
        // rendered.
        setDrawingCacheEnabled(false);
        setWillNotCacheDrawing(true);
        setWillNotDraw(true);
    }

    @SuppressWarnings("deprecation")
    public static void attachTo(ViewGroup container, CardLayout<?> cardLayout)
    {
        CardOverlay newLayer = new CardOverlay(container.getContext());
        container.addView(newLayer, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        cardLayout.setCardOverlay(newLayer);
    }

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	int children = getChildCount();
    	for (int i = 0; i < children; ++i) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
	}

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// The layer takes the full size offered by its parent, whatever its children measure.
    	int width = MeasureSpec.getSize(widthMeasureSpec);
    	int height = MeasureSpec.getSize(heightMeasureSpec);
    	measureChildren(widthMeasureSpec, heightMeasureSpec);
    	widthMeasureSpec = resolveSize(width, widthMeasureSpec);
    	heightMeasureSpec = resolveSize(height, heightMeasureSpec);
    	setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
}
