/*
 * Loads the card bitmaps on a background thread at the width and height fixed when the loader was
 * built. Any exception is reported to Crashlytics and printed, and null is returned, which
 * BaseGameActivity treats as a fatal load failure. releaseResult frees bitmaps through
 * CardBitmaps.release when the base loader gives them up.
 */
package com.elterel.solitaire.ui.game;

import android.content.Context;

import com.elterel.solitaire.cards.CardBitmaps;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.loader.ResultLoader;

class CardLoader extends ResultLoader<CardBitmaps> {
	
	private final int cardWidth;
	private final int cardHeight;
	
	CardLoader(Context context, int cardWidth, int cardHeight) {
		super(context);
		this.cardWidth = cardWidth;
		this.cardHeight = cardHeight;
	}
	
	@Override
	public CardBitmaps loadInBackground() {
		try {
			return CardBitmaps.create(getContext(), cardWidth, cardHeight);
		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
			ex.printStackTrace();
			return null;
		}
	}
	
	@Override
	protected void releaseResult(CardBitmaps result) {
		result.release();
	}
	
}
