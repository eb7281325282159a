package card.layout.cards;

/**
 * A listener for the events from the state source interface.
 */
public interface StateListener
{
	/**
	 * Called when the current state changes. It's up to the listeners to update its own state
	 * by calling one of the relevant methods.
	 */
	void onStateChanged();
}
