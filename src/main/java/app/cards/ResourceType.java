/*
 * Identifies a kind of card resource by an id and lists its image variant names. Equality and
 * hashing use only the id, so two instances with the same id are the same map or set key even if
 * their variants differ.
 */
package app.cards;

public final class ResourceType
{
	private final String typeId;
	private final String[] variants;

	public ResourceType(String id, String variant)
	{
		this.typeId = id;
		this.variants = new String[] { variant };
	}

	public ResourceType(String id, String[] variants)
	{
		this.typeId = id;
		// The given array is stored directly, not copied, so later changes to it show through
		// getVariant.
		this.variants = variants;
	}

	public String getVariant(int idx)
	{
		return variants[idx];
	}

	public int getVariantCount()
	{
		return variants.length;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (ResourceType.class != obj.getClass())
			return false;

		final ResourceType other = (ResourceType) obj;
		return typeId.equals(other.typeId);
	}

	@Override
	public int hashCode()
	{
		return typeId.hashCode();
	}

	@Override
	public String toString()
	{
		return "AbstractResourceType [mId=" + typeId + "]";
	}
}
