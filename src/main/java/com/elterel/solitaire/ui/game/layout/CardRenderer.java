/*
 * Callback that a pile layout calls once per pile with the rectangle it computed.
 */
package com.elterel.solitaire.ui.game.layout;

import app.model.Pile;

public interface CardRenderer {

    void drawCard(Pile id, int x, int y, int width, int height);
}
