/*
 * Gives every filter an and() that chains it with another filter through AndFilter.
 */
package card.layout;

public abstract class BaseViewFilter implements ViewFilter
{
	public ViewFilter and(ViewFilter filter) {
		return new AndFilter(this, filter);
	}
}
