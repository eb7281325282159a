/*
 * Draws one bitmap, optionally through a matrix, and sizes itself to the card dimensions.
 * Subclasses choose what to show through setBitmapAndMatrix or setBitmapForDrawing.
 */
package card.layout.cards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class BitmapCardView<Card> extends CardBaseView<Card>
{
	private Bitmap bitmap;
	@SuppressWarnings({"FieldCanBeLocal"})
	private Matrix matrix;

	public BitmapCardView(Context context, CardContext<Card> stateSource) {
		super(context, stateSource);
	}

	protected boolean hasBitmap() {
		return bitmap != null;
	}

	protected void setBitmapAndMatrix(Bitmap bitmap, Matrix matrix)
	{
		// A redraw is requested only when the bitmap or matrix reference changes.
		if (this.bitmap != bitmap || this.matrix != matrix) {
			this.bitmap = bitmap;
			this.matrix = matrix;
			invalidate();
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		final Bitmap bitmap = this.bitmap;
		// With no bitmap, nothing is drawn.
		if (bitmap != null) {
			final Matrix matrix = this.matrix;
			if (matrix != null) {
				canvas.drawBitmap(bitmap, matrix, null);
			} else {
				canvas.drawBitmap(bitmap, 0f, 0f, null);
			}
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// resolveSize keeps the card size unless the spec forces otherwise: EXACTLY uses the spec
		// size, and AT_MOST caps the size at it.
		setMeasuredDimension(resolveSize(cardWidth, widthMeasureSpec), resolveSize(cardHeight, heightMeasureSpec));
	}

	protected void setBitmapForDrawing(Bitmap bitmap)
	{
		setBitmapAndMatrix(bitmap, null);
	}
}
