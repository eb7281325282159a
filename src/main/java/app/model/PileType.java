package app.model;

/**
 * Contains a list of all available pile types available in Classic Solitaire:
 * <br>1) <code>{@link #STOCK}</code> - used when dealing to a pile
 * <br>2) <code>{@link #WASTE}</code> - opened piles that come back from the stock pile
 * <br>3) <code>{@link #TABLE}</code> - tableau, or "working" part of the game. This type has 7 separate piles
 * cards from which are moving among these piles
 * <br>4) <code>{@link #FOUNDATION}</code> - piles where cards are stacked in ascending order
 * from A to K and with the same suit. This type has 4 separate piles
 */
public enum PileType {
	/** There is only one stock pile, containing cards that were not dealt at the beginning of the game */
	STOCK,
	/** There is only one waste pile, where cards from stock pile are flipping */
	WASTE,
	/** There are 4 foundation piles, where cards get stacked in order from A to K and with the same suit */
	FOUNDATION,
	/** There are 7 tableau piles, where player can move cards among themselves */
	TABLE
}
