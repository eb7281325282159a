/*
 * Defines the resource keys the card loader needs: one for the card back, one for each empty-slot
 * image, and one CARDS key holding a file name for every card. Card names come from suit and rank
 * name tables indexed by each enum's index, so the tables must be sized and filled to match those
 * enums. getAll hands out a copy of the key list, and fillMissing gives the fallback source to any
 * key still unmapped.
 */
package com.elterel.solitaire.cards;

import app.cards.CardSource;
import app.cards.ResourceType;
import app.model.card.Card;
import app.model.card.Rank;
import app.model.card.Suit;

import java.util.Map;

final class CardKeys {
    public final ResourceType shirt = new ResourceType("SHIRT", "cards_back");
    public final ResourceType cards;
    public final ResourceType emptyFoundation = new ResourceType("EMPTY_FOUNDATION", "empty_foundation");
    public final ResourceType emptyTablePile = new ResourceType("EMPTY_TABLE_PILE", "empty_table_pile");
    public final ResourceType stockEmpty = new ResourceType("STOCK_EMPTY", "stock_empty");
    public final ResourceType stockEmptyBlocked = new ResourceType("STOCK_EMPTY_BLOCKED", "stock_empty_blocked");

    private final ResourceType[] all;

    public CardKeys() {
        // Entries are placed by each enum's index rather than in the order written, so the sizes 4
        // and 13 must cover every index.
        String[] suitAssets = new String[4];
        suitAssets[Suit.SPADES.index] = "spades";
        suitAssets[Suit.CLUBS.index] = "clubs";
        suitAssets[Suit.DIAMONDS.index] = "diamonds";
        suitAssets[Suit.HEARTS.index] = "hearts";

        String[] rankAssets = new String[13];
        rankAssets[Rank.R_2.index] = "2";
        rankAssets[Rank.R_3.index] = "3";
        rankAssets[Rank.R_4.index] = "4";
        rankAssets[Rank.R_5.index] = "5";
        rankAssets[Rank.R_6.index] = "6";
        rankAssets[Rank.R_7.index] = "7";
        rankAssets[Rank.R_8.index] = "8";
        rankAssets[Rank.R_9.index] = "9";
        rankAssets[Rank.R_10.index] = "10";
        rankAssets[Rank.JACK.index] = "jack";
        rankAssets[Rank.QUEEN.index] = "queen";
        rankAssets[Rank.KING.index] = "king";
        rankAssets[Rank.ACE.index] = "ace";

        // Suit comes first and rank second; for example a heart of rank QUEEN gets the name
        // card_hearts_queen.
        cards = new ResourceType("CARDS", formatNames("card_%s_%s", suitAssets, rankAssets));

        all = new ResourceType[]{
                cards,
                shirt,
                emptyFoundation,
                emptyTablePile,
                stockEmpty,
                stockEmptyBlocked,
        };
    }

    private static String[] formatNames(String formatString, String[] suitAssets, String[] rankAssets) {
        // One name per card, in the order Card.copyValues() returns the cards.
        Card[] cards = Card.copyValues();
        String[] result = new String[cards.length];
        for (int i = 0, n = result.length; i < n; i++) {
            Card card = cards[i];
            result[i] = String.format(formatString, suitAssets[card.suit.index], rankAssets[card.rank.index]);
        }
        return result;
    }

    public ResourceType[] getAll() {
        // A clone is returned so callers cannot reorder or replace entries in the array
        // fillMissing walks.
        return all.clone();
    }

    public void fillMissing(Map<ResourceType, CardSource> sources, CardSource fallback) {
        // A null lookup covers both an absent key and one mapped to null; keys that already have a
        // source keep it.
        for (ResourceType resource : all)
            if (sources.get(resource) == null)
                sources.put(resource, fallback);
    }
}
