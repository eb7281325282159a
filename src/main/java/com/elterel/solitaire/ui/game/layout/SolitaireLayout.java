/*
 * Holds a ten-pile wide arrangement and a seven-pile narrow one. On each layout() call it picks
 * the wide one when ten cards fit the width, otherwise the narrow one. It keeps both arrangements'
 * right-hand flags in step and also computes a card size from screen metrics.
 */
package com.elterel.solitaire.ui.game.layout;

import app.display.ScreenMetrics;
import card.layout.cards.CardSize;

public class SolitaireLayout {

    private final WideLayout wide;
    private final NarrowLayout narrow;
    private PileLayout current;
    private boolean rightHand;

    public SolitaireLayout(CardRenderer renderer, int cardWidth, int cardHeight) {
        wide = new WideLayout(renderer, cardWidth, cardHeight);
        narrow = new NarrowLayout(renderer, cardWidth, cardHeight);
    }

    public static CardSize computeCardSize(ScreenMetrics metrics) {
        float maxScale = metrics.fitScale(1280, 800);
        float tall = 185f;
        float wide = 127f;
        int vSpacing = 0;
        int pilesWide = 7;
        int width = metrics.getShortSide() + vSpacing;
        // The short side is split across seven piles at the 127 by 185 card proportion and capped
        // by maxScale. A 1080 short side gives scale 1080 / 7 / 127 ≈ 1.215, so 154 by 225 when
        // under the cap.
        float wideScale = width / (float) pilesWide / wide;
        float scale = Math.min(wideScale, maxScale);
        int cardWidth = Math.round(scale * wide);
        int cardHeight = Math.round(scale * tall);
        return new CardSize(cardWidth, cardHeight);
    }

    private PileLayout selectLayout(int contentWidth) {
        return wide.fitsWidth(contentWidth) ? wide : narrow;
    }

    public int getContentWidth() {
        // Stays zero until the first layout() has picked an arrangement.
        return current == null ? 0 : current.getContentWidth();
    }

    public boolean isRightHand() {
        return rightHand;
    }

    public void layout(int width, int height, int topOffset) {
        current = selectLayout(width);
        current.layout(width, height, topOffset);
    }

    public void setRightHand(boolean rightHand) {
        // Forwarded to both arrangements, so whichever one is chosen next already carries the
        // current flag.
        if (this.rightHand != rightHand) {
            this.rightHand = rightHand;
            wide.setRightHand(rightHand);
            narrow.setRightHand(rightHand);
        }
    }
}
