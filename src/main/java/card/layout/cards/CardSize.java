/*
 * An immutable width and height pair used to pass card dimensions.
 */
package card.layout.cards;

public final class CardSize
{
	public final int width;
	public final int height;

	public CardSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
