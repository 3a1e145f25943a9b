package com.meldelix.scramble;

/**
 * Package-private, with no fields or behavior.
 */
class EmptyMarker
{
	EmptyMarker()
	{
		// empty constructor
	}
}
