package card.layout.cards;

import android.content.Context;
import android.view.View;

/**
 * Base class for views that are positionable and need to keep their dimensions / their cache
 * up to date with the currently used {@link CardContext}.
 */
public abstract class CardBaseView<Card> extends View implements StateListener
{
	protected final CardSource<Card> manager;
	protected final int cardWidth;
	protected final int cardHeight;

	public CardBaseView(Context context, CardContext<Card> stateSource) {
		super(context);
		// Registered through a weak reference, so the registration lasts only as long as this view
		// is alive.
		this.manager = stateSource.attachListener(this);
		// The size is read once. A later source swap does not resize the view.
		this.cardWidth = manager.getWidth();
		this.cardHeight = manager.getHeight();
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(true);
	}

	@Override
	public final void onStateChanged()
	{
		// Every state change forwards to updateContent, which subclasses must implement.
		updateContent();
	}

	/**
	 * Update the image or the color (depending on what kind of rendering is used).
	 * Call {@link View#invalidate()} if needed.
	 */
	protected abstract void updateContent();
}
