/*
 * Creates the bundled asset deck named "default", records it in a list and a by-name map, and
 * exposes only that deck through getDeck.
 */
package com.elterel.solitaire.cards;

import android.content.Context;

import app.cards.AssetCardSource;
import app.cards.CardSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardDeckSource {
    private final AssetCardSource deck;
    @SuppressWarnings("FieldCanBeLocal")
    private final List<CardSource> decks = new ArrayList<>();
    @SuppressWarnings("FieldCanBeLocal")
    private final Map<String, CardSource> decksByName = new HashMap<>();

    public CardDeckSource(Context context) {
        deck = new AssetCardSource(context, "default");
        register(deck);
    }

    private void register(CardSource cardSource) {
        decks.add(cardSource);
        // A second source with the same name would replace the first in the map while both stayed
        // in the list.
        decksByName.put(cardSource.getName(), cardSource);
    }

    public CardSource getDeck() {
        return deck;
    }
}
