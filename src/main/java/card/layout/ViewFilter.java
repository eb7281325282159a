package card.layout;

import android.view.View;

public interface ViewFilter {
	/**
	 * Accepts only enabled views, so it can be combined with a position filter through and().
	 */
	BaseViewFilter ENABLED = new BaseViewFilter() {
		@Override
		public boolean accepts(View view) {
			return view.isEnabled();
		}
	};

	/**
	 * Returns true if the given view passes this filter, false otherwise.
	 *
	 * @return true if the view is accepted, false otherwise
	 */
	boolean accepts(View view);
}
