/*
 * Holds a solitaire board: a stock, a waste pile, four foundations, seven tableau columns and a
 * flag that blocks recycling the waste into the stock. getMoves runs the generators in addAllMoves
 * in a fixed order. Foundation plays come first and mark the columns whose top card they promote.
 * Table, waste, foundation-to-table and run-splitting moves follow, and stock draws or recycles
 * are offered only when nothing else was found. createMove turns a source/target pair into a
 * CardSelectionMove with a type code, and tryMove, findAnyMove and findHint build single moves
 * through each target pile's canAccept. readState and writeState store the board as one object
 * keyed stock, waste, foundation, table and stockBlocked.
 */
package app.model;

import app.game.move.CardSelectionMove;
import app.game.move.DrawCardsMove;
import app.game.move.Move;
import app.game.move.PileCount;
import app.game.move.RecycleMove;
import app.json.TokenReader;
import app.json.TokenWriter;
import app.model.card.Card;
import app.model.card.Rank;
import app.model.pile.FoundationPile;
import app.model.pile.StockPile;
import app.model.pile.TablePile;
import app.model.pile.WastePile;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;

public class SolitaireState {
    /**
     * Entry i of each array is the Pile key paired with mTablePiles[i] or mFoundationPiles[i]
     * whenever a generator builds a move, so their order must match createPileMap.
     */
    private static final Pile[] tableSlots = Pile.tableauPiles();
    private static final Pile[] foundationSlots = Pile.foundations();

    /** Four foundation piles collecting ascending suit runs. */
    private final FoundationPile[] mFoundationPiles = new FoundationPile[4];

    /** Seven tableau piles where play alternates colors in descending order. */
    private final TablePile[] mTablePiles = new TablePile[7];

    /** Stock pile of undealt cards. */
    private final StockPile mStockPile;

    /** Waste pile receiving cards drawn from the stock. */
    private final WastePile mWastePile;

    /** Lookup over every board pile for uniform card access. */
    private final EnumMap<Pile, app.model.pile.Pile> pileMap;

    /** Whether recycling the waste pile back into the stock is blocked. */
    private boolean mStockBlocked;


    /**
     * Every pile starts empty and mStockBlocked starts false; pileMap is built last because it
     * stores references to the pile objects created above.
     */
    public SolitaireState() {
        mStockPile = new StockPile();
        mWastePile = new WastePile();
        for (int i = 0; i < mFoundationPiles.length; i++) {
            mFoundationPiles[i] = new FoundationPile();
        }
        for (int i = 0; i < mTablePiles.length; i++) {
            mTablePiles[i] = new TablePile();
        }
        pileMap = createPileMap();
    }

    /**
     * Builds new pile objects through each pile's copy constructor and rebuilds pileMap, so the
     * map points at this instance's piles and not at those of state.
     */
    public SolitaireState(SolitaireState state) {
        mStockPile = new StockPile(state.mStockPile);
        mWastePile = new WastePile(state.mWastePile);
        for (int i = 0; i < mFoundationPiles.length; i++) {
            mFoundationPiles[i] = new FoundationPile(state.mFoundationPiles[i]);
        }
        for (int i = 0; i < mTablePiles.length; i++) {
            mTablePiles[i] = new TablePile(state.mTablePiles[i]);
        }
        pileMap = createPileMap();
        mStockBlocked = state.mStockBlocked;
    }

    /**
     * Returns the cards of a followed by those of b; addStockMoves uses it to view the waste and
     * stock as one sequence, as they would stand after a recycle.
     */
    private Card[] concatCards(Card[] a, Card[] b) {
        int size = a.length + b.length;
        List<Card> list = new ArrayList<>(size);
        Collections.addAll(list, a);
        Collections.addAll(list, b);
        return list.toArray(new Card[size]);
    }

    /**
     * Loads piles in array order and fails on a fifth element; if the input holds fewer than four,
     * the remaining piles keep whatever they held before.
     */
    private void readFoundations(TokenReader reader) throws IOException {
        reader.beginArray();
        int i = 0;
        while (reader.hasNext()) {
            if (i == 4) {
                throw new IOException("More foundations than 4");
            }
            mFoundationPiles[i].load(reader);
            i++;
        }
        reader.endArray();
    }

    /**
     * Same rule as readFoundations, with a limit of seven columns.
     */
    private void readTablePiles(TokenReader reader) throws IOException {
        reader.beginArray();
        int i = 0;
        while (reader.hasNext()) {
            if (i == 7) {
                throw new IOException("More table piles than 7");
            }
            mTablePiles[i].load(reader);
            i++;
        }
        reader.endArray();
    }

    /**
     * Writes all four piles in index order, which is the order readFoundations fills them back.
     */
    private void writeFoundations(TokenWriter writer) throws IOException {
        writer.beginArray();
        for (FoundationPile foundationPile : mFoundationPiles) {
            foundationPile.save(writer);
        }
        writer.endArray();
    }

    private void writeTablePiles(TokenWriter writer) throws IOException {
        writer.beginArray();
        for (TablePile tablePile : mTablePiles) {
            tablePile.save(writer);
        }
        writer.endArray();
    }

    /**
     * Only the target is consulted: the card and count in pc go to its canAccept, and the source
     * pile is not checked.
     */
    private boolean accepts(Pile target, PileCount pc) {
        return pileMap.get(target).canAccept(pc.getCard(), pc.getCount());
    }

    /**
     * Runs last in addAllMoves and adds nothing if any other move was found.
     */
    private void addStockMoves(List<Move> moves, boolean isThreeCardRule) {
        if (moves.isEmpty()) {
            // With stock left, a draw is offered if a card reachable by dealing is playable now,
            // or, when recycling is allowed, if one would be playable after the waste is recycled
            // behind the stock. With an empty stock, a recycle needs more than three waste cards,
            // or more than one under the one-card rule, plus a playable waste card.
            if (!mStockPile.isEmpty()) {
                if (hasPlayableCard(mStockPile.peekAll(), isThreeCardRule) ||
                        !mStockBlocked && hasPlayableCard(concatCards(mWastePile.toArray(), mStockPile.peekAll()),
                                isThreeCardRule)) {
                    // A deal count of zero means countAvailable found nothing to draw, so no move
                    // is added.
                    int dealCount = getDealCount(isThreeCardRule);
                    if (dealCount > 0) {
                        moves.add(new DrawCardsMove(dealCount));
                    }
                }
            } else if (!mStockBlocked && (mWastePile.size() > 3 || !isThreeCardRule && mWastePile.size() > 1)
                    && hasPlayableCard(mWastePile.toArray(), isThreeCardRule)) {
                // The recycle carries the whole waste size; for example, under the three-card rule
                // a waste of 3 cards gets no recycle, while under the one-card rule a waste of 2
                // does.
                moves.add(new RecycleMove(mWastePile.size(), isThreeCardRule));
            }
        }
    }

    /**
     * Offers moving a foundation top back onto a tableau column, at most one move per foundation
     * thanks to the break. Aces and twos are never taken down.
     */
    private void addFoundationMoves(List<Move> moves, boolean isThreeCardRule, int freeFoundationSlots) {
        for (int i = 0; i < 4; i++) {
            FoundationPile foundationPile = mFoundationPiles[i];
            if (!foundationPile.isEmpty()) {
                Card source = foundationPile.getTop();
                if (!(source.rank == Rank.ACE || source.rank == Rank.R_2)) {
                    for (int j = 0; j < 7; j++) {
                        TablePile targetTablePile = mTablePiles[j];
                        // The target must accept the card by the same placement check that table
                        // moves use.
                        if (targetTablePile.size() != 0 && targetTablePile.getTop().isRankBelowOppositeColor(source)) {
                            boolean opensOtherColumn = false;
                            for (int k = 0; k < 7; k++) {
                                if (j != k) {
                                    TablePile otherTablePile = mTablePiles[k];
                                    // The move counts as opening another column when some other
                                    // column's first visible card fits onto the source card, and
                                    // that column either has hidden cards or
                                    // countFoundationSlotsLeft reports a free slot.
                                    if (source.isRankBelowOppositeColor(otherTablePile.getFirstVisible()) && (!otherTablePile.isFirstCardVisible() || freeFoundationSlots > 0)) {
                                        opensOtherColumn = true;
                                    }
                                }
                            }
                            // The other reason to take a card down is a waste top of the opposite
                            // color and one rank lower. Example: a red 6 on a foundation and a
                            // black 5 on the waste qualify. Under the one-card rule a three is
                            // never taken down for this reason.
                            if (opensOtherColumn || mWastePile.size() != 0 &&
                                    mWastePile.getTop().rankValue == (source.rankValue - 1) &&
                                    mWastePile.getTop().color != source.color &&
                                    (isThreeCardRule || source.rank != Rank.R_3)) {
                                moves.add(createMove(foundationSlots[i], tableSlots[j], 1));
                                break;
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Each move carries the whole visible run of the source pile. freeFoundationSlots receives the
     * free-slot count from countFoundationSlotsLeft.
     */
    private void addTableMoves(List<Move> moves, int freeFoundationSlots, boolean[] promotedTableColumns) {
        // Each non-empty column is a source. An empty target takes only a king with hidden cards
        // beneath it, and only the first empty column is used. Every non-empty target that passes
        // the placement check gets a move, so one source can yield several moves.
        for (int i = 0; i < 7; i++) {
            TablePile sourceTable = mTablePiles[i];
            int moveSize = sourceTable.countVisible();
            if (moveSize != 0) {
                Card source = sourceTable.getFirstVisible();
                boolean sourceHidden = !sourceTable.isFirstCardVisible();

                for (int j = 0; j < 7; j++) {
                    if (i != j) {
                        TablePile targetTablePile = mTablePiles[j];
                        if (targetTablePile.isEmpty()) {
                            // A king already at the bottom of its column is not offered to an
                            // empty column.
                            if (source.rank == Rank.KING && sourceHidden) {
                                moves.add(createMove(tableSlots[i], tableSlots[j], moveSize));
                                break;
                            }
                        } else {
                            // A run whose first visible card is the column's bottom card is only
                            // moved when countFoundationSlotsLeft reports at least one slot.
                            if (targetTablePile.getTop().isRankBelowOppositeColor(source) &&
                                    (moveSize > 1 || source.rank != Rank.ACE ||
                                            sourceTable.getTop().rank != Rank.R_2 ||
                                            !promotedTableColumns[i]) &&
                                    (sourceHidden || freeFoundationSlots > 0)) {
                                moves.add(createMove(tableSlots[i], tableSlots[j], moveSize));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks for a buried visible card that a foundation would accept and moves the run above it to
     * another column, so the card becomes the top. Example: in a column of 6 cards with card 3
     * playable, the 2 cards at 4 and 5 move, since 6 - 3 - 1 = 2.
     */
    private void addSequenceMoves(List<Move> moves, boolean[] promotedTableColumns) {
        for (int sourceIndex = 0; sourceIndex < 7; sourceIndex++) {
            TablePile sourceTable = mTablePiles[sourceIndex];
            if (!sourceTable.isEmpty() && sourceTable.countVisible() >= 2) {
                int underTopIndex = sourceTable.size() - 2;
                // Walks down from the card just under the top and stops at the first hidden card,
                // so only visible cards are tested.
                for (int i = underTopIndex; i >= 0 && sourceTable.isVisible(i); i--) {
                    // The card just under the top is skipped when addFoundationPlays already
                    // promoted that column's top.
                    if (underTopIndex != i || !promotedTableColumns[sourceIndex]) {
                        Card card = sourceTable.getCard(i);
                        boolean found = false;
                        for (int k = 0; k < 4; k++) {
                            FoundationPile foundationPile = mFoundationPiles[k];
                            // Empty foundations are never matched here, so a buried ace does not
                            // trigger a move.
                            if (foundationPile.size() != 0 &&
                                    foundationPile.getTop().isSuccessorInSuit(card)) {
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            // The run starts one card above the playable one, and the target must
                            // accept that bottom card of the run; only the first such column is
                            // used.
                            card = sourceTable.getCard(i + 1);
                            for (int k = 0; k < 7; k++) {
                                if (sourceIndex != k) {
                                    TablePile targetTablePile = mTablePiles[k];
                                    if (targetTablePile.hasVisibleCards() && targetTablePile.getTop().isRankBelowOppositeColor(card)) {
                                        moves.add(createMove(tableSlots[sourceIndex], tableSlots[k], sourceTable.size() - i - 1));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Pairs each column top with the first foundation that takes it: an empty one for an ace,
     * otherwise the one whose top it follows in suit. The returned flags mark columns that got
     * such a move, and addTableMoves and addSequenceMoves read them.
     */
    private boolean[] addFoundationPlays(List<Move> moves) {
        boolean[] promotedTableColumns = new boolean[7];
        for (int i = 0; i < 7; i++) {
            TablePile tablePile = mTablePiles[i];
            if (tablePile.hasVisibleCards()) {
                Card top = tablePile.getTop();

                for (int j = 0; j < 4; j++) {
                    FoundationPile foundationPile = mFoundationPiles[j];
                    if (foundationPile.isEmpty()) {
                        if (top.rank == Rank.ACE) {
                            moves.add(createMove(tableSlots[i], foundationSlots[j], 1));
                            promotedTableColumns[i] = true;
                            break;
                        }
                    } else if (foundationPile.getTop().isSuccessorInSuit(top)) {
                        moves.add(createMove(tableSlots[i], foundationSlots[j], 1));
                        promotedTableColumns[i] = true;
                        break;
                    }
                }
            }
        }
        return promotedTableColumns;
    }

    /**
     * The waste top gets at most one foundation move and at most one tableau move, each to the
     * first pile in index order that takes it.
     */
    private void addWasteMoves(List<Move> moves) {
        if (mWastePile.size() != 0) {
            Card wasteTop = mWastePile.getTop();
            for (int i = 0; i < 4; i++) {
                FoundationPile foundationPile = mFoundationPiles[i];
                if (foundationPile.isEmpty()) {
                    if (wasteTop.rank == Rank.ACE) {
                        moves.add(createMove(Pile.WASTE, foundationSlots[i], 1));
                        break;
                    }
                } else if (foundationPile.getTop().isSuccessorInSuit(wasteTop)) {
                    moves.add(createMove(Pile.WASTE, foundationSlots[i], 1));
                    break;
                }
            }

            for (int i = 0; i < 7; i++) {
                // Cards ranked below a two are never sent to the tableau; the break leaves the
                // loop on its first pass.
                if (wasteTop.rankValue < Rank.R_2.index) {
                    break;
                }
                TablePile targetTablePile = mTablePiles[i];
                if (targetTablePile.isEmpty()) {
                    if (wasteTop.rank == Rank.KING) {
                        moves.add(createMove(Pile.WASTE, tableSlots[i], 1));
                        break;
                    }
                } else {
                    if (targetTablePile.getTop().isRankBelowOppositeColor(wasteTop)) {
                        moves.add(createMove(Pile.WASTE, tableSlots[i], 1));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Starts at 4 and takes one off for each column that is empty or holds a visible king as its
     * bottom card, never going below 0. Example: two empty columns and one king-rooted column give
     * 1.
     */
    private int countFoundationSlotsLeft() {
        int freeFoundationSlots = 4;
        for (int i = 0; i < 7; i++) {
            TablePile tablePile = mTablePiles[i];
            if ((tablePile.isEmpty() || (tablePile.getFirstVisible().rank == Rank.KING && tablePile.isFirstCardVisible()))
                    && freeFoundationSlots > 0) {
                freeFoundationSlots--;
            }
        }
        return freeFoundationSlots;
    }

    /**
     * Tests only the cards that dealing can bring to the top. The three-card rule checks index 2
     * and then every third index, clamped so the last card is always tried; for example 7 cards
     * give indices 2, 5 and 6, and 2 cards give only index 1. The one-card rule checks every
     * index.
     */
    private boolean hasPlayableCard(Card[] wasteCards, boolean isThreeCardRule) {
        int end = wasteCards.length - 1;
        if (end < 0) {
            return false;
        }

        int step;
        int index;
        if (isThreeCardRule) {
            step = 3;
            index = Math.min(2, end);
        } else {
            step = 1;
            index = 0;
        }

        while (true) {
            final Card card = wasteCards[index];

            // A card is playable if an empty foundation takes it as an ace, or a foundation top is
            // followed by it in suit.
            for (FoundationPile foundationPile : mFoundationPiles) {
                if (foundationPile.isEmpty()) {
                    if (card.rank == Rank.ACE) {
                        return true;
                    }
                } else {
                    if (foundationPile.getTop().isSuccessorInSuit(card)) {
                        return true;
                    }
                }
            }

            // It is also playable if an empty column takes it as a king, or a column top passes
            // the placement check for it.
            for (TablePile tablePile : mTablePiles) {
                if (tablePile.isEmpty()) {
                    if (card.rank == Rank.KING) {
                        return true;
                    }
                } else {
                    if (tablePile.getTop().isRankBelowOppositeColor(card)) {
                        return true;
                    }
                }
            }

            if (index >= end) {
                return false;
            }

            index += step;
            if (index > end) {
                index = end;
            }
        }
    }

    /** Move type codes depend on the source and target pile types. */
    private Move createMove(Pile source, Pile target, int size) {
        // Only tableau sources carry the hidden-card flag. Pairs with no code here, such as a
        // stock source or a tableau-to-waste move, leave the switch and return null.
        switch (source.type) {
            case TABLE:
                switch (target.type) {
                    case TABLE:
                        return new CardSelectionMove(8, source,
                                target, size, hasHiddenCardsAt(source, size));
                    case FOUNDATION:
                        return new CardSelectionMove(4, source,
                                target, size, hasHiddenCardsAt(source, size));
                }
                break;

            case FOUNDATION:
                switch (target.type) {
                    case TABLE:
                        return new CardSelectionMove(7, source, target, size);
                    case FOUNDATION:
                        return new CardSelectionMove(6, source, target, size);
                }
                break;

            case WASTE:
                switch (target.type) {
                    case TABLE:
                        return new CardSelectionMove(3, source, target, size);
                    case FOUNDATION:
                        return new CardSelectionMove(5, source, target, size);
                }
                break;
        }

        return null;
    }

    /**
     * Maps all thirteen board keys to this instance's own pile objects, so it must run after every
     * pile field is assigned.
     */
    private EnumMap<Pile, app.model.pile.Pile> createPileMap() {
        EnumMap<Pile, app.model.pile.Pile> map = new EnumMap<>(Pile.class);
        map.put(Pile.STOCK, mStockPile);
        map.put(Pile.WASTE, mWastePile);
        map.put(Pile.FOUNDATION_0, mFoundationPiles[0]);
        map.put(Pile.FOUNDATION_1, mFoundationPiles[1]);
        map.put(Pile.FOUNDATION_2, mFoundationPiles[2]);
        map.put(Pile.FOUNDATION_3, mFoundationPiles[3]);
        map.put(Pile.TABLE_0, mTablePiles[0]);
        map.put(Pile.TABLE_1, mTablePiles[1]);
        map.put(Pile.TABLE_2, mTablePiles[2]);
        map.put(Pile.TABLE_3, mTablePiles[3]);
        map.put(Pile.TABLE_4, mTablePiles[4]);
        map.put(Pile.TABLE_5, mTablePiles[5]);
        map.put(Pile.TABLE_6, mTablePiles[6]);
        return map;
    }

    /**
     * Order matters: the slot count and promotion flags are computed before the generators that
     * read them, and addStockMoves must run last because it only adds moves when the list is still
     * empty.
     */
    private void addAllMoves(List<Move> moves, boolean isThreeCardRule) {
        int freeFoundationSlots = countFoundationSlotsLeft();
        boolean[] promotedTableColumns = addFoundationPlays(moves);
        addTableMoves(moves, freeFoundationSlots, promotedTableColumns);
        addWasteMoves(moves);
        addFoundationMoves(moves, isThreeCardRule, freeFoundationSlots);
        addSequenceMoves(moves, promotedTableColumns);
        addStockMoves(moves, isThreeCardRule);
    }

    /**
     * Asks the stock how many of 3 or 1 cards it can deal; 0 means nothing is left to draw.
     */
    private int getDealCount(boolean isThreeCardRule) {
        return mStockPile.countAvailable(isThreeCardRule ? 3 : 1);
    }

    /**
     * True when the move takes every visible card of the column and cards lie below the first
     * visible one, so the move turns a hidden card face up. pile.index is used as a column index,
     * so only tableau keys are valid here.
     */
    private boolean hasHiddenCardsAt(Pile pile, int count) {
        TablePile tablePile = mTablePiles[pile.index];
        return tablePile.countVisible() == count && tablePile.getFirstVisibleIndex() > 0;
    }

    /**
     * Returns null when the target refuses the card and count, or when createMove has no code for
     * the pair.
     */
    public Move tryMove(Pile from, Pile to, PileCount item) {
        if (accepts(to, item)) {
            return createMove(from, to, item.getCount());
        }
        return null;
    }

    public app.model.pile.Pile getPile(Pile pn) {
        return pileMap.get(pn);
    }

    /**
     * Takes the top count cards of the pile through peekTop.
     */
    public Card[] getPileCards(Pile pile, int count) {
        return pileMap.get(pile).peekTop(count);
    }

    public FoundationPile getFoundationPile(int i) {
        return mFoundationPiles[i];
    }

    /**
     * Builds a new list on every call, so callers may change it freely.
     */
    public List<Move> getMoves(boolean isThreeCardRule) {
        ArrayList<Move> moves = new ArrayList<>();
        addAllMoves(moves, isThreeCardRule);
        return moves;
    }

    /**
     * Unlike addStockMoves, this makes no playability check. It draws whenever cards are
     * available, otherwise recycles any non-empty waste unless recycling is blocked, and otherwise
     * returns null.
     */
    public Move getStockMove(boolean isThreeCardRule) {
        final int count = getDealCount(isThreeCardRule);
        if (count > 0) {
            return new DrawCardsMove(count);
        }
        int size = mWastePile.size();
        if (size > 0 && !mStockBlocked) {
            return new RecycleMove(size, isThreeCardRule);
        }
        return null;
    }

    public StockPile getStockPile() {
        return mStockPile;
    }

    public TablePile getTablePile(int i) {
        return mTablePiles[i];
    }

    public WastePile getWastePile() {
        return mWastePile;
    }

    public boolean isStockBlocked() {
        return mStockBlocked;
    }

    /**
     * True only when all four foundations report isComplete.
     */
    public boolean areFoundationsFull() {
        for (FoundationPile foundationPile : mFoundationPiles) {
            if (!foundationPile.isComplete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes stock, waste, foundation, table and stockBlocked in that order; readState accepts the
     * keys in any order.
     */
    public void writeState(TokenWriter writer) throws IOException {
        writer.beginObject();
        writer.writeName("stock");
        mStockPile.save(writer);
        writer.writeName("waste");
        mWastePile.save(writer);
        writer.writeName("foundation");
        writeFoundations(writer);
        writer.writeName("table");
        writeTablePiles(writer);
        writer.writeName("stockBlocked");
        writer.writeBoolean(mStockBlocked);
        writer.endObject();
    }

    public void setStockBlocked(boolean stockBlocked) {
        mStockBlocked = stockBlocked;
    }

    /**
     * Requires an empty stock, at most one waste card, and no column whose first card is hidden;
     * the foundations are not checked.
     */
    public boolean canAutoFinish() {
        if (!mStockPile.isEmpty()) {
            return false;
        } else if (mWastePile.size() > 1) {
            return false;
        }

        for (TablePile tablePile : mTablePiles) {
            if (!tablePile.isEmpty() && !tablePile.isFirstCardVisible()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Clears the existing pile objects instead of replacing them, so the references in pileMap
     * stay valid.
     */
    public void reset() {
        for (TablePile tablePile : mTablePiles) {
            tablePile.clear();
        }
        for (FoundationPile foundationPile : mFoundationPiles) {
            foundationPile.clear();
        }
        mStockPile.clear();
        mWastePile.clear();
        mStockBlocked = false;
    }

    /**
     * Unknown keys are skipped. A key missing from the input leaves that part of the board as it
     * was, so loaded data mixes with the current state unless the piles were cleared first.
     */
    public void readState(TokenReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
                case "stock":
                    mStockPile.load(reader);
                    break;
                case "waste":
                    mWastePile.load(reader);
                    break;
                case "foundation":
                    readFoundations(reader);
                    break;
                case "table":
                    readTablePiles(reader);
                    break;
                case "stockBlocked":
                    mStockBlocked = reader.nextBoolean();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
    }

    /**
     * Foundations are tried before tableau columns, skipping the source pile itself, and the first
     * accepted target wins.
     */
    public Move findAnyMove(Pile pile, PileCount item) {
        for (Pile foundation : foundationSlots) {
            if (foundation != pile) {
                Move move = tryMove(pile, foundation, item);
                if (move != null) {
                    return move;
                }
            }
        }
        for (Pile tableau : tableSlots) {
            if (tableau != pile) {
                Move move = tryMove(pile, tableau, item);
                if (move != null) {
                    return move;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "SolitaireState{" +
                "mStockPile=" + mStockPile +
                ", mWastePile=" + mWastePile +
                ", mFoundationPiles=" + Arrays.toString(mFoundationPiles) +
                ", mTablePiles=" + Arrays.toString(mTablePiles) +
                ", mStockBlocked=" + mStockBlocked +
                "}";
    }

    /**
     * The count comes from the pile's countMatchingTop for topCard; a result of zero or less gives
     * null.
     */
    public PileCount getTransfer(Pile source, Card topCard) {
        int size = pileMap.get(source).countMatchingTop(topCard);
        if (size > 0) {
            return new PileCount(topCard, size);
        }
        return null;
    }

    /**
     * Hints cover only foundation moves, for the waste top first and then each column top in
     * tableSlots order.
     */
    public Move findHint() {
        Move move;
        if ((move = findMoveForCard(Pile.WASTE, mWastePile.getTop())) != null) {
            return move;
        }
        for (Pile tableau : tableSlots) {
            if ((move = findMoveForCard(tableau, mTablePiles[tableau.index].getTop())) != null) {
                return move;
            }
        }
        return null;
    }

    private Move findMoveForCard(Pile source, Card card) {
        Move move;
        // Cards whose valid flag is false are skipped and yield no move.
        if (card.valid) {
            PileCount item = getTransfer(source, card);
            if (item != null) {
                if ((move = findFoundationMove(source, item)) != null) {
                    return move;
                }
            }
        }
        return null;
    }

    /**
     * Unlike findAnyMove, this does not skip a foundation equal to pile, so that target is left to
     * the acceptance check in tryMove.
     */
    private Move findFoundationMove(Pile pile, PileCount item) {
        for (Pile foundation : foundationSlots) {
            Move move = tryMove(pile, foundation, item);
            if (move != null) {
                return move;
            }
        }
        return null;
    }

}
