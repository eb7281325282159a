/*
 * Game board view in which a BoardLayout owns the pile views and SolitaireLayout decides where
 * they go, calling back drawCard during onMeasure to position each one. The remaining methods turn
 * model changes into animators: dealing a new state, drawing from stock to waste, releasing waste
 * back to stock, moving or fading cards between piles, shaking cards and flashing the stock as a
 * hint. Most move methods update the destination view's content, add an animator to the caller's
 * collection and let a completion callback install the final cards. Hit-testing helpers find
 * enabled pile views by point or by rectangle.
 */
package com.elterel.solitaire.ui.game.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;

import app.model.Pile;
import app.model.SolitaireState;
import app.model.card.Card;
import app.display.ScreenMetrics;
import card.layout.BaseViewFilter;
import card.layout.ViewFilter;
import card.layout.ViewUtils;
import card.layout.cards.CardContext;
import card.layout.cards.CardLayout;
import card.layout.cards.CardSize;
import app.cards.animation.CardsCallback;
import app.cards.animation.FadeSequenceAnimator;
import app.cards.animation.MultiCardAnimator;
import app.cards.animation.ShakeAnimator;
import app.cards.drag.DragClient;
import com.elterel.solitaire.ui.game.layout.CardRenderer;
import com.elterel.solitaire.ui.game.layout.SolitaireLayout;

import java.util.Collection;

public class SolitaireView extends CardLayout<Card> implements CardRenderer {

    /**
     * Owns the view for each Pile and looks it up.
     */
    private final BoardLayout board;
    private final SolitaireLayout layoutManager;
    /**
     * Space kept above the piles, passed as topOffset on each measure.
     */
    private int topMargin;

    /**
     * Animates every non-stock pile's current cards into the stock at once. The first animator
     * starts the set through play() and the rest join it with with(). Empty piles are skipped, so
     * when all of them are empty the set holds nothing.
     */
    private Animator createCollectAnimator() {
        AnimatorSet animator = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        StockPileView stock = board.getStockView();
        for (Pile id : Pile.values()) {
            if (id == Pile.STOCK) {
                continue;
            }
            PlaceContainer view = board.getPileView(id);
            Card[] cards = view.getCards();
            if (cards.length == 0) {
                continue;
            }

            MultiCardAnimator<Card> anim;
            anim = new MultiCardAnimator<>(this, cards, view, stock, null);
            Animator ani = anim.getAnimator();
            if (builder == null) {
                builder = animator.play(ani);
            } else {
                builder.with(ani);
            }
        }
        return animator;
    }

    private Animator createHintAnimator(boolean empty) {
        // A temporary copy of the stock is laid over the real one, so the alpha animation targets
        // only the copy.
        StockPileView overlay = new StockPileView(getContext(), getCardContext());
        StockPileView stock = board.getStockView();
        ViewUtils.setPosition(overlay, stock.getX(), stock.getY());
        // empty picks the look, true for the recycle hint and false for the draw hint; the copy is
        // never shown as blocked.
        overlay.setStockState(empty, false);
        addOverlayView(overlay);
        // Alpha keyframes 0, 1, 0, 1, 0 flash the copy twice and leave it invisible before
        // RemoveViewListener detaches it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(overlay, "alpha", 0, 1, 0, 1, 0);
        animator.addListener(new RemoveViewListener(overlay));
        return animator;
    }

    private Animator createDealAnimator(SolitaireState state) {
        // Create animator to deal cards to tableau piles
        AnimatorSet animator = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        StockPileView stock = board.getStockView();
        for (Pile id : BoardLayout.tableauPlaces) {
            PlaceContainer view = board.getPileView(id);
            // Cards come from the new state's tableau pile with the same index; each group flies
            // from the stock, and the view takes the cards when its flight completes.
            Card[] cards = state.getTablePile(id.index).toArray();
            MultiCardAnimator<Card> anim;
            CardsCallback<Card> callback = new PileCardsCallback(view);
            anim = new MultiCardAnimator<>(this, cards, stock, view, callback);
            Animator ani = anim.getAnimator();
            if (builder == null) {
                builder = animator.play(ani);
            } else {
                builder.with(ani);
            }
        }
        return animator;
    }

    public void clearBoard() {
        board.resetAll();
    }

    /**
     * Draws cards from stock to waste. The waste gains the cards and the stock look changes right
     * away, and CollectCallback sets the final waste content when the flight ends.
     */
    public void addCards(Card[] cards, boolean empty, boolean blocked, Collection<Animator> animations) {
        board.getWasteView().addCards(cards, animations);
        board.getStockView().setStockState(empty, blocked);
        CardsCallback<Card> callback = new CollectCallback();
        MultiCardAnimator<Card> anim = new MultiCardAnimator<>(this, cards, board.getStockView(), board.getWasteView(), callback);
        animations.add(anim.getAnimator());
    }

    public Animator createDrawHintAnimator() {
        return createHintAnimator(false);
    }

    public CardLocator findPlaceViewAt(float x, float y) {
        // Only enabled views that are CardLocators pass the filter, which is what makes the cast
        // hold; the two finders below work the same way.
        return (CardLocator) findChildAt(x, y, ViewFilter.ENABLED.and(new CardLocatorFilter()));
    }

    public DropTarget findDropTargetIn(RectF bounds, Pile id, PlaceAcceptor acceptor) {
        // DropFilter leaves out the pile the cards came from and asks the acceptor about every
        // other drop target.
        return (DropTarget) findChildIn(bounds, ViewFilter.ENABLED.and(new DropFilter(id, acceptor)));
    }

    public PlaceContainer findPileAt(float x, float y) {
        return (PlaceContainer) findChildAt(x, y, ViewFilter.ENABLED.and(new PlaceFilter()));
    }

    public Animator animateCardTo(Pile id, Card card, boolean faceUp) {
        return board.animateCard(id, card, faceUp);
    }

    public Animator createShakeAnimator(Pile id, Card[] cards) {
        PlaceContainer pile = board.getPileView(id);
        return new ShakeAnimator<>(this, cards, pile).getAnimator();
    }

    public void moveCards(Pile from, Pile to, Card[] cards, Collection<Animator> animations) {
        PlaceContainer fromView = board.getPileView(from);
        PlaceContainer toView = board.getPileView(to);
        // While a drag is in progress, the flight starts from the drag view, where the cards
        // currently are, rather than from the source pile.
        DragClient<Card> sourceView = isDragging() ? getDragView() : fromView;
        // Order matters here: the destination gains the cards first, then the animator is built,
        // and the source removes them last using the same collection.
        toView.addCards(cards, animations);
        CardsCallback<Card> callback = new PileCardsCallback(toView);
        MultiCardAnimator<Card> anim = new MultiCardAnimator<>(this, cards, sourceView, toView, callback);
        animations.add(anim.getAnimator());
        fromView.removeCards(cards, animations);
    }

    public Animator createTransferAnimator(Pile from, Pile to, Card[] cards) {
        PlaceContainer fromView = board.getPileView(from);
        PlaceContainer toView = board.getPileView(to);
        // The destination holds the cards only while FadeSequenceAnimator is built, and they are
        // removed from it again before returning. On completion, PileCardsCallback gives the cards
        // to the source view.
        toView.addCards(cards, null);
        FadeSequenceAnimator<Card> animator = new FadeSequenceAnimator<>(this, cards, fromView, toView, new PileCardsCallback(fromView));
        toView.removeCards(cards, null);
        return animator.getAnimator();
    }

    public Animator animateToState(SolitaireState state) {
        // Built before applyTableauState, so it captures the cards the views hold now rather than
        // those of the new state.
        Animator collectAnimator = createCollectAnimator();
        collectAnimator.setInterpolator(new AnticipateInterpolator());
        collectAnimator.setDuration(400);
        // When collection ends, the stock shows as empty if the new stock pile is empty.
        collectAnimator.addListener(new StockStateListener(state.getStockPile().isEmpty(), false));
        board.applyTableauState(state);
        Animator dealAnimator = createDealAnimator(state);
        dealAnimator.setInterpolator(new AnticipateOvershootInterpolator(1));
        dealAnimator.setDuration(1100);
        AnimatorSet animator = new AnimatorSet();
        // The collect phase runs for 400 ms, then the deal for 1100 ms.
        animator.playSequentially(collectAnimator, dealAnimator);
        return animator;
    }

    public Animator createRecycleHintAnimator() {
        return createHintAnimator(true);
    }

    public void releaseCards(Card[] cards, Collection<Animator> animations) {
        // Reverse of addCards: waste back to stock. The stock is shown as not empty and not
        // blocked when done.
        CardsCallback<Card> callback = new ReleaseCallback();
        MultiCardAnimator<Card> anim = new MultiCardAnimator<>(this, cards, board.getWasteView(), board.getStockView(), callback);
        animations.add(anim.getAnimator());
        board.getWasteView().removeCards(cards, animations);
    }

    public int getLayoutBottom() {
        return board.getTableauBottom();
    }

    public int getLayoutLeftMargin() {
        // Zero before the first measure and whenever the narrow layout is active; otherwise one
        // card width plus two gaps.
        return layoutManager.getContentWidth();
    }

    @Override
    public void drawCard(Pile id, int x, int y, int width, int height) {
        positionChild(board.getPileAsView(id), x, y, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Piles are positioned here, while measuring, from the full spec sizes, so every measure
        // pass re-runs the layout and may switch between the wide and narrow arrangements.
        layoutManager.layout(width, height, topMargin);
        int resolvedWidth = resolveSize(width, widthMeasureSpec);
        int resolvedHeight = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(resolvedWidth, resolvedHeight);
    }

    public void setRightHand(boolean rightHand) {
        // The relayout is skipped when the flag does not change; setTopMargin below follows the
        // same rule.
        if (layoutManager.isRightHand() != rightHand) {
            layoutManager.setRightHand(rightHand);
            requestLayout();
        }
    }

    public void setState(SolitaireState state) {
        board.applyGameState(state);
    }

    public void setTopMargin(int margin) {
        if (topMargin != margin) {
            topMargin = margin;
            requestLayout();
        }
    }

    public SolitaireView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CardContext<Card> ctx = getCardContext();
        // The card size from the card context is shared by the board and both arrangements.
        int cardWidth = ctx.getCardWidth();
        int cardHeight = ctx.getCardHeight();
        board = new BoardLayout(this, ctx);
        layoutManager = new SolitaireLayout(this, cardWidth, cardHeight);
    }

    public SolitaireView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected CardSize createCardSize(Context context) {
        ScreenMetrics metrics = new ScreenMetrics(context);
        // Card size follows the screen's short side, as worked out in computeCardSize.
        return SolitaireLayout.computeCardSize(metrics);
    }

    /**
     * Installs the animated cards as the pile's content once the flight finishes.
     */
    class PileCardsCallback implements CardsCallback<Card> {
        private final PlaceContainer pile;

        PileCardsCallback(PlaceContainer pile) {
            this.pile = pile;
        }

        @Override
        public void onComplete(Card[] cards) {
            pile.replaceCards(cards);
        }
    }

    class StockStateListener extends AnimatorListenerAdapter {
        // Applies the stock state when the animation ends
        private final boolean blocked;
        private final boolean empty;

        /**
         * Argument order is (empty, blocked), unlike the field order.
         */
        StockStateListener(boolean empty, boolean blocked) {
            this.empty = empty;
            this.blocked = blocked;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            board.getStockView().setStockState(empty, blocked);
        }
    }

    /**
     * Detaches the temporary overlay once its animation ends, including after a cancel, since
     * Animator calls onAnimationEnd then too.
     */
    class RemoveViewListener extends AnimatorListenerAdapter {

        private final View target;

        RemoveViewListener(View view) {
            target = view;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            removeOverlayView(target);
        }
    }

    /**
     * Shows the stock as neither empty nor blocked once the waste cards have returned to it.
     */
    class ReleaseCallback implements CardsCallback<Card> {

        @Override
        public void onComplete(Card[] cards) {
            board.getStockView().setStockState(false, false);
        }
    }

    /**
     * Used by addCards to set the waste content to the drawn cards when the flight ends.
     */
    class CollectCallback implements CardsCallback<Card> {

        @Override
        public void onComplete(Card[] cards) {
            board.getWasteView().replaceCards(cards);
        }
    }

    /**
     * Matches any pile container, whether or not it is also a locator or drop target.
     */
    static class PlaceFilter extends BaseViewFilter {

        @Override
        public boolean accepts(View view) {
            return view instanceof PlaceContainer;
        }
    }

    static class CardLocatorFilter extends BaseViewFilter {

        @Override
        public boolean accepts(View view) {
            return view instanceof CardLocator;
        }
    }

    /**
     * Matches drop targets other than the source pile that the acceptor allows; views of any other
     * type never match.
     */
    static class DropFilter extends BaseViewFilter {

        private final Pile from;
        private final PlaceAcceptor acceptor;

        public DropFilter(Pile from, PlaceAcceptor acceptor) {
            this.from = from;
            this.acceptor = acceptor;
        }

        @Override
        public boolean accepts(View view) {
            boolean result = false;
            if (view instanceof DropTarget) {
                DropTarget target = (DropTarget) view;
                Pile to = target.getPlaceId();
                result = to != from && acceptor.accepts(to);
            }
            return result;
        }
    }

    /**
     * Decides whether dragged cards may land on a given pile and is supplied by the caller of
     * findDropTargetIn.
     */
    public interface PlaceAcceptor {
        boolean accepts(Pile id);
    }
}
