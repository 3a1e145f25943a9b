package com.meldelix.scramble;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Deserializes JSON dates
 */
class DateDeserializer implements JsonDeserializer<Date>
{
	@Override
	public Date deserialize(final JsonElement pJsonElement, final Type pType, final JsonDeserializationContext pJsonDeserializationContext)
	{
		return parseDate(pJsonElement, pType, pJsonDeserializationContext);
	}
	
	public Date parseDate(final JsonElement pJsonElement, final Type pType, final JsonDeserializationContext pJsonDeserializationContext)
	{
		try
		{
			// A ClassCastException or IllegalStateException from reading the element is rethrown as JsonParseException
			// carrying the offending JSON text. Any other exception from parsing the string
			// propagates unchanged.
			return IsoDateUtils.parseIsoDate(pJsonElement.getAsJsonPrimitive().getAsString());
		}
		catch(final ClassCastException | IllegalStateException lCce)
		{
			throw new JsonParseException("Cannon parse json Date '" + pJsonElement.toString() + "'", lCce);
		}
	}
}
