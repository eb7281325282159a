/*
 * Deals a fixed layout for testing auto complete. CLUBS_ACE goes to the stock. Then, for each rank
 * from King down to Ace, each of the first four table piles takes a remaining card of that rank
 * whose color differs from its top card.
 */
package app.game.mode;

import app.model.SolitaireState;
import app.model.card.Card;
import app.model.card.Rank;
import app.model.pile.StockPile;
import app.model.pile.TablePile;

import java.util.EnumSet;

class AutoCompleteTestGameMode extends BaseGameMode {

    private static final Rank[] RANK_ORDER = {
            Rank.KING, Rank.QUEEN, Rank.JACK, Rank.R_10, Rank.R_9, Rank.R_8, Rank.R_7,
            Rank.R_6, Rank.R_5, Rank.R_4, Rank.R_3, Rank.R_2, Rank.ACE
    };

    private EnumSet<Card> remaining;

    /**
     * Takes the first match in the set's iteration order and removes it, so no card is dealt
     * twice. Returns null when no match remains.
     */
    private Card maybeFindCard(Card topCard, Rank rank) {
        for (Card card : remaining) {
            if (card.rank == rank && card.color != topCard.color) {
                remaining.remove(card);
                return card;
            }
        }

        return null;
    }

    @Override
    public void deal(SolitaireState solitaireState) {
        remaining = EnumSet.of(Card.CLUBS_10, Card.copyValues());
        StockPile stockPile = solitaireState.getStockPile();
        stockPile.push(Card.CLUBS_ACE);
        remaining.remove(Card.CLUBS_ACE);

        for (int i = 0; i < RANK_ORDER.length; i++) {
            Rank rank = RANK_ORDER[i];

            for (int j = 0; j < 4; j++) {
                TablePile pile = solitaireState.getTablePile(j);
                Card topCard = pile.getTop();
                Card card = maybeFindCard(topCard, rank);
                if (card != null) {
                    pile.push(card);
                    // Calls flipTop when the pile has no visible cards after the push.
                    if (!pile.hasVisibleCards()) {
                        pile.flipTop();
                    }
                }
            }
        }
    }
}
