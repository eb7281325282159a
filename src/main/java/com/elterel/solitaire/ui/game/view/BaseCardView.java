/*
 * Base pile view that repaints whenever its card context reports a state change. When none of its
 * children is visible, it paints a bitmap that the subclass picks from the shared CardSource.
 */
package com.elterel.solitaire.ui.game.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.model.card.Card;
import card.layout.cards.CardContext;
import card.layout.cards.CardGroupLayout;
import card.layout.cards.CardSource;
import card.layout.cards.StateListener;

abstract class BaseCardView extends CardGroupLayout<Card> implements StateListener {
	
	private final CardSource<Card> cardRenderer;

	BaseCardView(Context context, CardContext<Card> cardContext) {
		super(context, cardContext, Card.class);
		cardRenderer = cardContext.attachListener(this);
		// A ViewGroup skips onDraw unless this flag is cleared, and the fallback bitmap is painted
		// in onDraw.
		setWillNotDraw(false);
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(true);
	}

	/**
	 * True when there are no children or every child is invisible or gone.
	 */
	private boolean hasNoVisibleChildren() {
		int numChildren = getChildCount();
		if (numChildren == 0) {
			return true;
		}
		for (int i = 0; i < numChildren; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onStateChanged() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (hasNoVisibleChildren()) {
			Bitmap bmp = renderBitmap(cardRenderer);
			if (bmp != null) {
				canvas.drawBitmap(bmp, 0, 0, null);
			}
		}
	}

	protected abstract Bitmap renderBitmap(CardSource<Card> renderer);
}
