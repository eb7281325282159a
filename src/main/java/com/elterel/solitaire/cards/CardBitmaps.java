/*
 * Decodes every card image once at a fixed size and serves them to the card layout, by card index
 * for faces and by role for the back and the empty slots. create builds a map from each resource
 * key to a source: images found in the zip source are used first, and any key still unmapped falls
 * back to the bundled default deck. The private constructor then decodes all images eagerly
 * through the cache base class. The zip source is closed when construction ends, whether it
 * succeeded or threw.
 */
package com.elterel.solitaire.cards;

import android.content.Context;
import android.graphics.Bitmap;

import app.cards.CardBitmapCache;
import app.cards.CardSource;
import app.cards.ResourceType;
import app.cards.ZipCardSource;
import app.model.card.Card;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Card bitmap loader.
 */
public final class CardBitmaps extends CardBitmapCache implements card.layout.cards.CardSource<Card> {
    private final Bitmap[] cardFaces;
    private final Bitmap emptyFoundation;
    private final Bitmap emptyTable;
    private final Bitmap stockEmpty;
    private final Bitmap stockEmptyBlocked;
    private final Bitmap back;
    private final int width;
    private final int height;

    /**
     * Every image is decoded here, before any drawing; create calls fillMissing first so each key
     * has a source to read from.
     */
    private CardBitmaps(
            Context context,
            Map<ResourceType, CardSource> sources,
            int cardWidth, int cardHeight,
            CardKeys keys) throws IOException {
        super(context, sources, cardWidth, cardHeight);
        width = cardWidth;
        height = cardHeight;
        back = getBitmap(keys.shirt);
        cardFaces = getBitmaps(keys.cards);
        emptyFoundation = getBitmap(keys.emptyFoundation);
        emptyTable = getBitmap(keys.emptyTablePile);
        stockEmpty = getBitmap(keys.stockEmpty);
        stockEmptyBlocked = getBitmap(keys.stockEmptyBlocked);
    }

    public static CardBitmaps create(Context context, int cardWidth, int cardHeight) throws IOException {
        CardDeckSource deckSource = new CardDeckSource(context);

        Map<ResourceType, CardSource> sources = new HashMap<>();

        CardSource fallback = deckSource.getDeck();
        CardKeys keys = new CardKeys();

        // open is given every key; a null result means no zip is available, and then every key is
        // served by the default deck.
        ZipCardSource zipSource = ZipCardSource.open(context, keys.getAll());
        try {
            if (zipSource != null) {
                for (ResourceType cardResource : zipSource.getCards())
                    sources.put(cardResource, zipSource);
            }
            // Runs after the zip entries are added, so zip images take priority and only keys the
            // zip lacks get the fallback.
            keys.fillMissing(sources, fallback);
            return new CardBitmaps(context, sources, cardWidth, cardHeight, keys);
        } finally {
            // Close errors are swallowed so they cannot replace the returned object or an
            // exception already thrown from the try block.
            if (zipSource != null) {
                try {
                    zipSource.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Bitmap getStockEmptyBitmap(boolean blocked) {
        // The empty stock uses two separate images, chosen by the blocked flag.
        return blocked ? stockEmptyBlocked : stockEmpty;
    }

    @Override
    public Bitmap getBackBitmap() {
        return back;
    }

    @Override
    public Bitmap getEmptyTableBitmap() {
        return emptyTable;
    }

    @Override
    public Bitmap getPlaceholderBitmap() {
        // The placeholder slot reuses the empty-foundation image.
        return emptyFoundation;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public Bitmap getBitmap(Card card) {
        // Reads the faces decoded for keys.cards, whose file names are listed in the order
        // Card.copyValues() returns the cards.
        return cardFaces[card.index];
    }
}
