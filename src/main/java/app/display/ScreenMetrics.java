/*
 * Measures the real display size and stores it as a long side and a short side, independent of
 * orientation. On API 17 and above it uses getRealSize. Older devices try the raw-size methods
 * through reflection and, if that fails, fall back to getWidth and getHeight. fitScale uses the
 * stored sides to find the factor that fits given content onto the screen.
 */
package app.display;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenMetrics
{
	private static final String LOG_TAG = ScreenMetrics.class.getSimpleName();

	private final int longSide;
	private final int shortSide;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public ScreenMetrics(Context context)
	{
		final Point size = new Point();
		final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			display.getRealSize(size);
		}
		else if (!readRawSize(display, size))
		{
			// fail safe
			size.set(display.getWidth(), display.getHeight());
		}

		// Sorting the sides gives the same values in portrait and landscape. A square screen takes
		// the else branch, with both sides equal.
		if (size.x > size.y)
		{
			this.shortSide = size.y;
			this.longSide = size.x;
		}
		else
		{
			this.shortSide = size.x;
			this.longSide = size.y;
		}
	}

	private static boolean readRawSize(Display display, Point size)
	{
		try
		{
			final Method widthMethod = Display.class.getMethod("getRawWidth");
			final Method heightMethod = Display.class.getMethod("getRawHeight");

			// invoke returns boxed Integers that are unboxed here. Any listed reflection failure
			// returns false, and the constructor then uses the fallback size.
			size.x = (Integer) widthMethod.invoke(display);
			size.y = (Integer) heightMethod.invoke(display);

			return true;
		}
		catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
		{
			Log.e(LOG_TAG, "Error getting real display size using reflection", e);
			return false;
		}
	}

	public float fitScale(int width, int height)
	{
		// Width is matched to the long side and height to the short side, and the smaller factor
		// wins. Example: a 1920x1080 screen with 1000x800 content gives min(1.92, 1.35)=1.35.
		return Math.min((float) this.longSide / width, (float) this.shortSide / height);
	}

	public int getShortSide()
	{
		return this.shortSide;
	}
}
