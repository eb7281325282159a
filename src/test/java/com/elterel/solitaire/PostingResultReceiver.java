package com.elterel.solitaire;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric's own ResultReceiver shadow calls onReceiveResult on the sending thread; Android
 * posts it to the receiver's handler, which the app relies on. This shadow runs Android's send.
 */
@Implements(ResultReceiver.class)
public class PostingResultReceiver {
	@RealObject
	private ResultReceiver real;

	@Implementation
	protected void send(int resultCode, Bundle resultData) {
		reflector(Send.class, real).send(resultCode, resultData);
	}

	@ForType(ResultReceiver.class)
	interface Send {
		@Direct
		void send(int resultCode, Bundle resultData);
	}
}
