/*
 * Combines two filters so a view passes only when both accept it; the second is not asked once the
 * first rejects.
 */
package card.layout;

import android.view.View;

class AndFilter extends BaseViewFilter
{
	private final ViewFilter first;
	private final ViewFilter second;

	public AndFilter(ViewFilter first, ViewFilter second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean accepts(View view) {
		return first.accepts(view) && second.accepts(view);
	}
}
