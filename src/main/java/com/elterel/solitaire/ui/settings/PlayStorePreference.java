package com.elterel.solitaire.ui.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;

public class PlayStorePreference extends Preference {

	/**
	 * Set after the first tap so the package query and the rewrite run only once per instance.
	 */
	private boolean clicked;

	public PlayStorePreference(Context context) {
		super(context);
	}

	public PlayStorePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayStorePreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PlayStorePreference(Context context, AttributeSet attrs, int defStyleAttr,
						   int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onClick() {
		if (!clicked) {
			Context context = getContext();
			Intent intent = getIntent();
			// No app handles the market:// link, so fall back to the web version of the store.
			if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
					.isEmpty()) {
				String link = intent.getDataString();
				if (!TextUtils.isEmpty(link)) {
					String newLink = null;
					if (link.startsWith("market://details")) {
						newLink = link.replace("market://", "https://play.google.com/store/apps/");
					} else if (link.startsWith("market://search")) {
						newLink = link.replace("market://", "http://play.google.com/store/");
					}
					// Links of any other form leave newLink null, so the original intent is kept.
					if (!TextUtils.isEmpty(newLink)) {
						Intent newIntent = new Intent(Intent.ACTION_VIEW);
						newIntent.setData(Uri.parse(newLink));
						setIntent(newIntent);
					}
				}
			}
			clicked = true;
		}
	}

}
