/*
 * Deals a fixed test layout. The seventh table pile gets 19 set cards, and the rest of the deck is
 * spread over the first six piles and then the stock.
 */
package app.game.mode;

import app.model.SolitaireState;
import app.model.card.Card;
import app.model.pile.StockPile;
import app.model.pile.TablePile;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

class TestGameMode extends BaseGameMode {

    @Override
    public void deal(SolitaireState solitaireState) {
        Set<Card> remaining = EnumSet.of(Card.CLUBS_10, Card.copyValues());

        TablePile p7 = solitaireState.getTablePile(6);
        p7.push(Card.CLUBS_QUEEN);
        p7.push(Card.DIAMONDS_KING);
        p7.push(Card.SPADES_10);
        p7.push(Card.HEARTS_JACK);
        p7.push(Card.CLUBS_8);
        p7.push(Card.SPADES_6);
        p7.push(Card.CLUBS_KING);
        // flipTop is called after the first seven cards, and the next twelve are pushed without
        // another flip.
        p7.flipTop();

        p7.push(Card.DIAMONDS_QUEEN);
        p7.push(Card.SPADES_JACK);
        p7.push(Card.HEARTS_10);
        p7.push(Card.CLUBS_9);
        p7.push(Card.DIAMONDS_8);
        p7.push(Card.SPADES_7);
        p7.push(Card.HEARTS_6);

        p7.push(Card.CLUBS_5);
        p7.push(Card.DIAMONDS_4);
        p7.push(Card.SPADES_3);
        p7.push(Card.HEARTS_2);
        p7.push(Card.CLUBS_ACE);

        // Removes the pile's cards from the set so they are not dealt again.
        remaining.removeAll(Arrays.asList(p7.toArray()));

        // EnumSet iteration follows enum order, so the rest of the deal is the same every time.
        Card[] cards = remaining.toArray(new Card[remaining.size()]);
        int deckLen = cards.length;
        int index = 0;

        // With limit 6, pile j of the first six gets j+1 cards, 21 in all. For example, pile 0
        // gets one card and pile 5 gets six.
        int limit = 6;

        for (int i = 0; i < limit; i++) {
            for (int j = i; j < limit; j++) {
                TablePile pile = solitaireState.getTablePile(j);
                Card card = cards[index++];
                pile.push(card);
            }
        }

        for (int i = 0; i < limit; i++) {
            TablePile pile = solitaireState.getTablePile(i);
            pile.flipTop();
        }

        for (; index < deckLen; index++) {
            StockPile pile = solitaireState.getStockPile();
            Card card = cards[index];
            pile.push(card);
        }
    }
}
