package app.model;

/**
 * Enumeration of all piles with their {@link PileType pile type} and index (if multiple piles of a type).
 * Contains 13 piles: Stock, Waste, 4 Foundation and 7 Table piles.
 */
public enum Pile {
	/**
	 * Ordinals are what MoveWriter.writeEnum stores and MoveReader resolves by position, so
	 * reordering or inserting constants changes the meaning of saved move strings.
	 */
	STOCK( PileType.STOCK ),
	WASTE( PileType.WASTE ),
	FOUNDATION_0( PileType.FOUNDATION, 0 ),
	FOUNDATION_1( PileType.FOUNDATION, 1 ),
	FOUNDATION_2( PileType.FOUNDATION, 2 ),
	FOUNDATION_3( PileType.FOUNDATION, 3 ),
	TABLE_0( PileType.TABLE, 0 ),
	TABLE_1( PileType.TABLE, 1 ),
	TABLE_2( PileType.TABLE, 2 ),
	TABLE_3( PileType.TABLE, 3 ),
	TABLE_4( PileType.TABLE, 4 ),
	TABLE_5( PileType.TABLE, 5 ),
	TABLE_6( PileType.TABLE, 6 );

	public final int index;
	public final PileType type;

	/**
	 * Piles that exist only once for their type get index -1.
	 */
	Pile( PileType type ) {
		this.index = -1;
		this.type = type;
	}

	public static Pile[] foundations() {
		return new Pile[] {FOUNDATION_0, FOUNDATION_1, FOUNDATION_2, FOUNDATION_3};
	}

	public static Pile[] tableauPiles() {
		return new Pile[] {TABLE_0, TABLE_1, TABLE_2, TABLE_3, TABLE_4, TABLE_5, TABLE_6};
	}

	Pile( PileType type, int index ) {
		this.index = index;
		this.type = type;
	}
}
