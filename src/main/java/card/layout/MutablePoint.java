/*
 * A reusable x/y pair that callers fill in place with set().
 */
package card.layout;

public final class MutablePoint
{
	public float x;
	public float y;

	public void set(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
