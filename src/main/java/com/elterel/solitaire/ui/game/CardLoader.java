package com.elterel.solitaire.ui.game;

import android.content.Context;

import com.elterel.solitaire.cards.CardBitmaps;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.loader.ResultLoader;

class CardLoader extends ResultLoader<CardBitmaps> {
	
	private final int columnWidth;
	private final int columnHeight;
	
	CardLoader(Context context, int columnWidth, int columnHeight) {
		super(context);
		this.columnWidth = columnWidth;
		this.columnHeight = columnHeight;
	}
	
	@Override
	public CardBitmaps loadInBackground() {
		try {
			return CardBitmaps.create(getContext(), columnWidth, columnHeight);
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
