/*
 * Shows a card face up or face down and animates a 3D flip between the two sides by rotating
 * around the Y axis. Rotation 180 is face down and 360 is face up. Every setRotationY call,
 * including each animation frame, checks whether the 270 mark has been passed, and faceUp and the
 * drawn bitmap switch there. The back bitmap is drawn through a horizontal mirror matrix, so it
 * does not appear mirrored while the view is turned by 180 degrees.
 */
package card.layout.cards;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;

/**
 * A view that can render both sides of the card and display a flip animation between them.
 */
@SuppressLint("ViewConstructor")
public class FlippableCardView<Card> extends BitmapCardView<Card>
{
	private Card    card;
	private boolean faceUp;

	private boolean opening, closing;

	@SuppressWarnings({"FieldCanBeLocal"})
	private Matrix flipMatrix;

	public FlippableCardView(Context context, CardContext<Card> stateSource) {
		super(context, stateSource);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// A camera distance scaled by screen density is set only when none is set yet.
			if (getCameraDistance() == 0f) {
				setCameraDistance(context.getResources().getDisplayMetrics().density * 10000);
			}
		}
		// Starts face down; faceUp is already false, so no content update happens here.
		setRotationY(180);
	}

	private Matrix getFlipMatrix() {
		if (flipMatrix == null) {
			flipMatrix = new Matrix();
			// Mirrors across the card's width: x maps to cardWidth - x, so 0 maps to cardWidth.
			flipMatrix.setScale(-1, 1);
			flipMatrix.postTranslate(cardWidth, 0);
		}
		return flipMatrix;
	}

	private void setOpenDuringAnimation(boolean isOpen) {
		if (faceUp == isOpen) {
			return;
		}

		faceUp = isOpen;
		if (isOpen) {
			// Reaching the target side ends the open or close phase, so isShowingFront then
			// follows faceUp alone.
			opening = false;
		} else {
			closing = false;
		}
		updateContent();
	}

	@Override
	protected void updateContent() {
		if (card == null) {
			setBitmapForDrawing(null);
		} else if (faceUp) {
			setBitmapForDrawing(manager.getBitmap(card));
		} else {
			setBitmapAndMatrix(manager.getBackBitmap(), getFlipMatrix());
		}
	}

	public Card getCard() {
		return card;
	}

	public Animator animateClose() {
		closing = true;
		// Returns an unstarted animator; on the way down, faceUp becomes false once rotation drops
		// below 270.
		return ObjectAnimator.ofFloat(this, "rotationY", 360f, 180f);
	}

	public Animator animateOpen() {
		opening = true;
		return ObjectAnimator.ofFloat(this, "rotationY", 180f, 360f);
	}

	public boolean isOpen() {
		return faceUp;
	}

	public boolean isShowingFront() {
		return (faceUp && !closing) || opening;
	}

	public void setCard(Card card, boolean faceUp) {
		if (this.card != card || this.faceUp != faceUp) {
			this.card = card;
			this.faceUp = faceUp;
			// faceUp is set before the rotation, so setOpenDuringAnimation sees no change, and
			// updateContent must be called here.
			setRotationY(faceUp ? 360f : 180f);
			updateContent();
		}
	}

	@Override
	public void setRotationY(float degrees) {
		super.setRotationY(degrees);

		setOpenDuringAnimation(isPastHalfTurn(degrees));
	}

	private static boolean isPastHalfTurn(float rotationY) {
		// the front is shown once the card has turned to 270 degrees or more
		return rotationY >= 270f;
	}
}
