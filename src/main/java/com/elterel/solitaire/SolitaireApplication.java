/*
 * Concrete application that supplies the tracking ID used by TrackedApplication.
 */
package com.elterel.solitaire;

/**
 * Application container.
 */
public class SolitaireApplication extends TrackedApplication {

    @Override
    protected String getTrackingId() {
        return "UA-00000000-0";
    }
}
