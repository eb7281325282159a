/*
 * Called once the animation started by animateBack has ended.
 */
package app.cards.drag;

public interface FinishCallback {
	void onFinished();
}
