/*
 * Deals a shuffled deck that can be repeated from a seed. Pile j of the seven table piles gets j+1
 * cards, 28 in all. Each top is flipped, and the rest go to the stock.
 */
package app.game.mode;

import app.model.SolitaireState;
import app.model.card.Card;
import app.model.pile.StockPile;
import app.model.pile.TablePile;

import java.util.Random;

class RandomGameMode extends BaseGameMode {

    private long seed;

    /**
     * A new Random is built from seed on each call, so the same seed gives the same order. Element
     * i swaps with a random index from 0 to i.
     */
    private void shuffle(Object[] array) {
        Random random = new Random(seed);
        for (int i = 0, count = array.length; i < count; i++) {
            int idx = random.nextInt(i + 1);
            Object temp = array[i];
            array[i] = array[idx];
            array[idx] = temp;
        }
    }

    /**
     * Starts with a random seed, which GameModes replaces through setSeed when a nonzero seed is
     * given.
     */
    RandomGameMode() {
        Random random = new Random();
        seed = random.nextLong();
    }

    @Override
    public long getSeed() {
        return seed;
    }

    @Override
    public void deal(SolitaireState solitaireState) {
        Card[] deck = Card.copyValues();

        int deckLen = deck.length;
        shuffle(deck);
        int index = 0;


        for (int i = 0; i < 7; i++) {
            for (int j = i; j < 7; j++) {
                TablePile pile = solitaireState.getTablePile(j);
                Card card = deck[index++];
                pile.push(card);
            }
        }

        for (int i = 0; i < 7; i++) {
            TablePile pile = solitaireState.getTablePile(i);
            pile.flipTop();
        }

        for (; index < deckLen; index++) {
            StockPile pile = solitaireState.getStockPile();
            Card card = deck[index];
            pile.push(card);
        }
    }

    @Override
    public void setSeed(long seed) {
        this.seed = seed;
    }
}
