package card.layout.cards;

import java.util.WeakHashMap;

/**
 * A class representing the context for all the views and layouts.
 */
public class CardContext<Card>
{
	/**
	 * Weak keys mean a listener stays registered only while something else references it. The Void
	 * values are always null.
	 */
	private final WeakHashMap<StateListener, Void>    listeners = new WeakHashMap<StateListener, Void>();
	private final EmptyCardSource<Card>               defaultManager;
	private final DelegatingCardSource<Card>          manager;
	private final int                                 cardWidth;
	private final int                                 cardHeight;

	/**
	 * Create a new context object with the given dimensions for the views.
	 *
	 * @param cardWidth the card bitmaps and views width
	 * @param cardHeight the card bitmaps and views height
	 */
	public CardContext(int cardWidth, int cardHeight)
	{
		// The fallback source only carries the dimensions; it has no bitmaps.
		this.defaultManager = new EmptyCardSource<Card>(cardWidth, cardHeight);
		this.manager = new DelegatingCardSource<Card>();
		this.manager.setDelegate(defaultManager);
		this.cardWidth = cardWidth;
		this.cardHeight = cardHeight;
	}

	private void notifyListeners()
	{
		// Listeners are called in no fixed order.
		for (StateListener listener : listeners.keySet()) {
			listener.onStateChanged();
		}
	}

	private void addListener(StateListener listener)
	{
		// Registering the same listener again has no effect, because it is already a map key.
		listeners.put(listener, null);
	}

	/**
	 * Get the height of a card in this card container.
	 * @see #getCardWidth()
	 */
	public int getCardHeight() {
		return cardHeight;
	}

	/**
	 * Register a new card source listener with this context and get the card source.
	 * The listener must stay alive as weak references are used by the context.
	 *
	 * @param listener the listener to register, or null to only get the card source
	 * @return a card source
	 */
	public CardSource<Card> attachListener(StateListener listener) {
		if (listener != null) {
			addListener(listener);
		}
		// Always the same delegating source, so holders see later setManager changes without
		// re-attaching.
		return manager;
	}

	/**
	 * Get the width of a card in this card container.
	 * @see #getCardHeight()
	 */
	public int getCardWidth() {
		return cardWidth;
	}

	/**
	 * Returns true if a custom manager is set.
	 */
	public boolean hasCustomManager() {
		// Identity comparison: only a source other than the built-in default counts as custom.
		return manager.getDelegate() != defaultManager;
	}

	public void setManager(CardSource<Card> manager) {
		// Null restores the default source instead of leaving the delegate null.
		if (manager != null) {
			this.manager.setDelegate(manager);
		} else {
			this.manager.setDelegate(defaultManager);
		}
		// Notifies every time, even if the same source is set again.
		notifyListeners();
	}
}
