package card.layout.cards;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import card.layout.MutablePoint;
import card.layout.PositionLayout;
import card.layout.ViewUtils;
import app.cards.drag.CardContainer;
import app.cards.drag.CardOverlay;
import app.cards.drag.DragClient;
import app.cards.drag.SingleCardContainer;

/**
 * Common logic for visual layout of the cards.
 */
public abstract class CardLayout<Card> extends PositionLayout {
	private final CardContext<Card> cardContext;
	private final CardSize cardSize;

	private DragClient<Card> dragView;
	private CardOverlay      cardOverlay;

	protected CardLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Forget the draggable layout that is currently being dragged.
	 */
	public void clearDragView() {
		dragView = null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	public CardContext<Card> getCardContext() {
		return cardContext;
	}

	public int getCardHeight() {
		return cardSize.height;
	}

	public int getCardWidth() {
		return cardSize.width;
	}

	/**
	 * Get the draggable card layout that is currently being dragged or null if it is not being dragged.
	 */
	public DragClient<Card> getDragView() {
		return dragView;
	}

	/**
	 * cardOverlay must already be set by setCardOverlay.
	 */
	public CardContainer<Card> createCardStack(DragClient<Card> dragView, Card[] cards) {
		final CardContainer<Card> result = new CardContainer<Card>(getContext(), cardContext);

		final MutablePoint position = new MutablePoint();
		float firstX = 0f, firstY = 0f;

		int idx = 0;
		for (Card card : cards) {
			final View view = dragView.getCardView(card);

			if (idx == 0) {
				// The first card defines the stack origin. Its position relative to this layout
				// becomes the container's position.
				computeViewPosition(view, position);
				firstX = view.getX();
				firstY = view.getY();
				result
						.addCard(card, 0, 0, dragView.isDraggable(card));
			} else {
				// Later cards are offset from the first card's x/y in its own parent, so all cards
				// should share that parent. With the first card at (40,100) and this one at
				// (40,130), this card is added at (0,30).
				result.addCard(card,
						view.getX() - firstX,
						view.getY() - firstY,
						dragView.isDraggable(card));
			}

			idx++;
		}

		// With an empty array, the container is added at (0,0) with no cards.
		cardOverlay.addView(result);
		ViewUtils.setPointPosition(result, position);
		return result;
	}

	public SingleCardContainer<Card> createSingleCard(DragClient<Card> dragView, Card card) {
		final SingleCardContainer<Card> result = new SingleCardContainer<Card>(getContext(), cardContext);
		result.setCard(card, dragView.isDraggable(card));

		final MutablePoint position = new MutablePoint();
		computeViewPosition(dragView.getCardView(card), position);
		cardOverlay.addView(result);
		ViewUtils.setPointPosition(result, position);
		return result;
	}

	/**
	 * Set the current data source for the card layout. It can be null, in this case a "default"
	 * non-null implementation of the card source will be used.
	 */
	public void setCardManager(CardSource<Card> manager) {
		cardContext.setManager(manager);
	}

	/**
	 * @param overlay the overlay that receives the dragged card views.
	 */
	public void setCardOverlay(CardOverlay overlay) {
		this.cardOverlay = overlay;
	}

	/**
	 * Add a child view to the overlay associated with this card layout.
	 */
	protected void addOverlayView(View view) {
		cardOverlay.addView(view);
	}

	/**
	 * Compute the position of the view relative to this layout.
	 */
	public final void computeViewPosition(View view, MutablePoint position) {
		final ViewParent parent = getParent();

		float x = view.getX();
		float y = view.getY();

		// Sums getX/getY of each ancestor. For example, a view at (10,20) inside a group at
		// (100,0) inside this layout gives (110,20).
		ViewParent curParent = view.getParent();
		while (curParent != null && curParent instanceof View && curParent != this && curParent != parent) {
			final View parentView = (View) curParent;
			x += parentView.getX();
			y += parentView.getY();
			curParent = parentView.getParent();
		}

		// The climb must end at this layout or its parent. If it ends at the parent, the result is
		// relative to the parent.
		if (curParent != this && curParent != parent) {
			throw new RuntimeException("This view does not belong to this RootCardLayout or its parent: " + view);
		}

		position.set(x, y);
	}

	public boolean hasCustomContext() {
		return cardContext.hasCustomManager();
	}

	protected abstract CardSize createCardSize(Context context);

	public boolean isDragging() {
		return dragView != null;
	}

	/**
	 * Remove a child view from the overlay.
	 */
	public void removeOverlayView(View view) {
		cardOverlay.removeView(view);
	}

	public void setDebugInfoDrawer(DebugInfoDrawer debugInfoDrawer) {
	}

	/**
	 * Set the draggable card layout that is currently being dragged.
	 */
	public void setDragView(DragClient<Card> view) {
		this.dragView = view;
	}

	/**
	 * The super constructor runs before createCardSize. So createCardSize is called before
	 * subclass fields are initialised and must not depend on them.
	 */
	protected CardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.cardSize = createCardSize(context);
		// The card size is fixed for the lifetime of this layout, even if the source changes
		// later.
		this.cardContext = new CardContext<Card>(cardSize.width, cardSize.height);
	}

	/**
	 * Marker interface for debug info drawers.
	 */
	public interface DebugInfoDrawer {}
}
