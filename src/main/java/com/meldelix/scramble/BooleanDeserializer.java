/*
 * Gson deserializer that reads any JSON primitive as text and returns true only for the exact
 * strings "true" or "1", and false for any other text. Objects, arrays and JSON null are not
 * primitives, so they are rethrown as JsonParseException carrying the element's JSON text.
 */
package com.meldelix.scramble;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

class BooleanDeserializer implements JsonDeserializer<Boolean>
{
  @Override
  public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
  {
    return parseBoolean(json, typeOfT, context);
  }

  public Boolean parseBoolean(JsonElement json, Type typeOfT, JsonDeserializationContext context)
  {
    try
    {
      String booleanStr = json.getAsJsonPrimitive().getAsString();
      if (booleanStr == null)
      {
        return false;
      }
      else
      {
        // The match is case-sensitive and exact, so "TRUE", "yes" and the number 1.0 (text "1.0")
        // all give false.
        return booleanStr.equals("true") || booleanStr.equals("1");
      }
    }
    catch (ClassCastException | IllegalStateException e)
    {
      throw new JsonParseException("Cannot parse json Boolean '" + json.toString() + "'", e);
    }
  }
}
