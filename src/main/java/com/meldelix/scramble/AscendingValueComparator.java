/*
 * Orders Map.Entry objects by their values in natural ascending order; compare casts its raw
 * arguments and hands them to compareValues.
 */
package com.meldelix.scramble;

import java.util.Comparator;
import java.util.Map;

final class AscendingValueComparator implements Comparator
{
	@Override
	@SuppressWarnings("unchecked")
	public int compare(final Object pO1, final Object pO2)
	{				
		return compareValues((Map.Entry<?, Comparable>)pO1, (Map.Entry<?, Comparable>)pO2);
	}
	
	public int compareValues(final Map.Entry<?, Comparable> pE1, final Map.Entry<?, Comparable> pE2)
	{
		// A null value in the first entry throws NullPointerException.
		return pE1.getValue().compareTo(pE2.getValue());
	}
}
