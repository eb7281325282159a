/*
 * Loader base that keeps its last result and delivers it again when loading restarts. Any result
 * that is replaced by a new delivery or dropped on reset is passed to releaseResult.
 */
package app.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;

public abstract class ResultLoader<D> extends AsyncTaskLoader<D>
{
	private D result;

	public ResultLoader(Context context)
	{
		super(context);
	}

	@Override
	public void deliverResult(D data)
	{
		final D prev = result;
		result = data;

		if (isStarted())
			super.deliverResult(data);

		// The prev != data check stops the cached result from being released when onStartLoading
		// delivers it again.
		if (prev != null && prev != data)
			releaseResult(prev);
	}

	@Override
	protected void onReset()
	{
		onStopLoading();
		if (result != null)
		{
			releaseResult(result);
			result = null;
		}
	}

	@Override
	protected void onStartLoading()
	{
		if (result != null)
			deliverResult(result);

		// A new background load runs only after a content change or when nothing is cached yet.
		if (takeContentChanged() || result == null)
			forceLoad();
	}

	protected void releaseResult(D result)
	{
		// hook for subclasses to free a replaced or reset result
	}
}
