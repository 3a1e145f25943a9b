package com.meldelix.scramble;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson and JSON utility functions.
 */
public class JsonUtils
{
  private static final String TAG = JsonUtils.class.getSimpleName();

  /**
   * Configured once in the static block below. The gson field is built from it, so that field must
   * stay declared after the block, or Gson is created before the adapters are registered.
   */
  private static final GsonBuilder gsonBuilder = new GsonBuilder();

  static
  {
    // Static and transient fields are not serialized
    gsonBuilder.excludeFieldsWithModifiers(java.lang.reflect.Modifier.STATIC | java.lang.reflect.Modifier.TRANSIENT);

    // Booleans read through BooleanDeserializer, so "1" and 1 are true; the getBoolean helpers
    // below do not use it.
    gsonBuilder.registerTypeAdapter(Boolean.class, new BooleanDeserializer());
    gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
    // Characters such as <, >, & and = are written as they are instead of as Unicode escapes.
    gsonBuilder.disableHtmlEscaping();
  }

  private static final Gson gson = createGson();

  private static final Class mapClass = new HashMap().getClass();
  private static final Class mapClassAlt = new HashMap<String, Object>().getClass();

  private static final Class arrayListClass = new ArrayList().getClass();
  private static final Class arrayListClassAlt = new ArrayList<Object >().getClass();

  /**
   * Converts maps to JSONObject (converting their values recursively) and iterables
   * to JSONArray; any other object is returned unchanged.
   *
   */
  public static Object toJsonCompatible(Object obj) throws JSONException
  {
    // Map keys go through toString(), so keys 1 and "1" collide and one replaces the other.
    // Iterable elements are added as they are, without recursive conversion.
    if (obj instanceof Map)
    {
      JSONObject jObj = new JSONObject();
      for (Object key : ((Map)obj).keySet())
      {
        jObj.put(key.toString(), toJsonCompatible(((Map) obj).get(key)));
      }

      return jObj;
    }
    else if (obj instanceof Iterable)
    {
      JSONArray jArr = new JSONArray();
      for (Object o : ((Iterable)obj))
      {
        jArr.put(o);
      }

      return jArr;
    }

    return obj;
  }

  public static JSONArray toJsonArray(java.util.List list)
  {
    return new JSONArray(list);
  }

  public static JSONObject toJsonObject(Map map)
  {
    return new JSONObject(map);
  }

  public static boolean isEmptyJson(JsonObject jObj)
  {
    // A null object counts as empty.
    if (jObj == null || jObj.entrySet() == null || jObj.entrySet().isEmpty())
    {
      return true;
    }

    return false;
  }

  /**
   * Parses the Json into a Object.
   * @param json JSON data string
   * @param classType the class type to be used as a handle
   * @return the parsed object representation of your json string, or null on failure
   */
  public static Object fromJson(String json, Class<?> classType)
  {
    Object object = null;
    // A null string throws NullPointerException; an empty one returns null without calling Gson.
    if (json.length() > 0)
    {
      // Access to the shared Gson instance is synchronized
      synchronized (gson)
      {
        try
        {
          // A null result cannot tell the literal JSON null apart from a parse failure.
          object = gson.fromJson(json, classType);
        }
        catch (Exception e)
        {
          // ignored, null is returned
        }
      }
    }

    return object;
  }

  /**
   * Parses the jelement into an object instance.
   * @param jsonElement a parsed json element
   * @param classType the class to convert the element to
   * @return an object represenation of a parsed json element, or null on failure
   */
  public static Object fromJsonElement(JsonElement jsonElement, Class<?> classType)
  {
    // Access to the shared Gson instance is synchronized
    synchronized (gson)
    {
      Object jObject = null;
      try
      {
        jObject = gson.fromJson(jsonElement, classType);
      }
      catch (Exception e)
      {
        // ignored, null is returned
      }

      return jObject;
    }
  }

  /**
   * Creates a JSON representation from an object.
   * @param object any objects that is serializable
   * @return JSON string representing the object, or null on failure
   */
  public static String toJson(Object object)
  {
    // Access to the shared Gson instance is synchronized
    synchronized (gson)
    {
      String json = null;
      try
      {
        json = gson.toJson(object);
      }
      catch (Exception e)
      {
        // ignored, null is returned
      }

      return json;
    }
  }

  /**
   * Parse a JSON str into a JSON nodes.
   *
   * @param jsonStr The JSON object
   * @return Tree of JsonElements
   */
  public static JsonObject parseJsonObject(String jsonStr)
  {
    // Malformed text throws from JsonParser; valid JSON that is not an object returns null.
    // parseJsonObjectSafe turns both cases into null.
    JsonParser parser = new JsonParser();
    JsonElement jElement = parser.parse(jsonStr);
    if (jElement.isJsonObject())
    {
      return jElement.getAsJsonObject();
    }

    return null;
  }

  /**
   * Parse a JSON array str into a list of JsonObjects.
   *
   * @param jsonStr The JSON array string
   * @return Array of JsonElements
   */
  public static JsonArray parseJsonArray(String jsonStr)
  {
    // Same rules as parseJsonObject, for arrays.
    JsonParser parser = new JsonParser();
    JsonElement jElement = parser.parse(jsonStr);
    if (jElement.isJsonArray())
    {
      return jElement.getAsJsonArray();
    }

    return null;
  }

  /**
   * Parse a JSON object safely.
   *
   * @param jsonStr The JSON object
   * @return Tree of JsonElements, or null on failure
   */
  public static JsonObject parseJsonObjectSafe(String jsonStr)
  {
    JsonObject jObject = null;
    try
    {
      jObject = parseJsonObject(jsonStr);
    }
    catch (Exception e)
    {
      // ignored, null is returned
    }

    return jObject;
  }

  /**
   * Creates google's custom Gson object where serialization/deserialization are configured.
   *
   * @return a Gson object
   */
  public static Gson createGson()
  {
    // Each call builds a new Gson from the shared builder, with the same adapters.
    return gsonBuilder.create();
  }

  /**
   * No default: a missing key throws NullPointerException and a non-primitive value
   * ClassCastException. The *Or helpers below catch these.
   */
  public static int getInt(JsonObject obj, String key)
  {
    return obj.getAsJsonPrimitive(key).getAsInt();
  }

  public static long getLong(JsonObject obj, String key)
  {
    return obj.getAsJsonPrimitive(key).getAsLong();
  }

  public static float getFloat(JsonObject obj, String key)
  {
    return obj.getAsJsonPrimitive(key).getAsFloat();
  }

  public static String getString(JsonObject obj, String key)
  {
    return obj.getAsJsonPrimitive(key).getAsString();
  }

  public static int getIntOrZero(JsonObject obj, String key)
  {
    return getIntOr(obj, key, 0);
  }

  public static long getLongOrZero(JsonObject obj, String key)
  {
    return getLongOr(obj, key, 0);
  }

  /**
   * Defaults to true, not false, when the key is missing, null or unreadable.
   */
  public static boolean getBoolean(JsonObject obj, String key)
  {
    return getBooleanOr(obj, key, true);
  }

  public static float getFloatOrZero(JsonObject obj, String key)
  {
    return getFloatOr(obj, key, 0);
  }

  public static String getStringOrEmpty(JsonObject obj, String key)
  {
    return getStringOr(obj, key, "");
  }

  /**
   * Missing, null or empty values give null, but a non-empty unparseable string throws
   * IllegalArgumentException from parseIsoDate.
   */
  public static Date getDate(JsonObject obj, String key)
  {
    String dateStr = getStringOr(obj, key, null);
    if (dateStr == null || dateStr.length() <= 0)
    {
      return null;
    }

    return IsoDateUtils.parseIsoDate(dateStr);
  }

  /**
   * JSON null, a missing key or an unreadable value keep the default. Strings are parsed:
   * {"n":"12"} gives 12, {"n":"x"} the default.
   */
  public static int getIntOr(JsonObject obj, String key, int defaultVal)
  {
    int val = defaultVal;
    if (obj.has(key))
    {
      try
      {
        JsonElement jElement = obj.get(key);
        if (jElement != null && !jElement.isJsonNull())
        {
          val = jElement.getAsInt();
        }
      }
      catch (NumberFormatException nfe)
      {
        // keep the default value
      }
      catch (Exception e)
      {
        // keep the default value
      }
    }

    return val;
  }

  public static long getLongOr(JsonObject obj, String key, long defaultVal)
  {
    long val = defaultVal;
    if (obj.has(key))
    {
      try
      {
        JsonElement jElement = obj.get(key);
        if (jElement != null && !jElement.isJsonNull())
        {
          val = jElement.getAsLong();
        }
      }
      catch (NumberFormatException nfe)
      {
        // keep the default value
      }
      catch (Exception e)
      {
        // keep the default value
      }
    }

    return val;
  }

  /**
   * Does not go through BooleanDeserializer. A non-boolean value is read as its string, so only
   * "true" in any case is true; "1" or 1 give false.
   */
  public static boolean getBooleanOr(JsonObject obj, String key, boolean defaultVal)
  {
    boolean val = defaultVal;
    if (obj.has(key))
    {
      try
      {
        JsonElement jElement = obj.get(key);
        if (jElement != null && !jElement.isJsonNull())
        {
          val = jElement.getAsBoolean();
        }
      }
      catch (Exception e)
      {
        // keep the default value
      }
    }

    return val;
  }

  public static float getFloatOr(JsonObject obj, String key, float defaultVal)
  {
    float val = defaultVal;
    if (obj.has(key))
    {
      try
      {
        JsonElement jElement = obj.get(key);
        if (jElement != null && !jElement.isJsonNull())
        {
          val = jElement.getAsFloat();
        }
      }
      catch (NumberFormatException nfe)
      {
        // keep the default value
      }
      catch (Exception e)
      {
        // keep the default value
      }
    }

    return val;
  }

  public static double getDoubleOr(JsonObject obj, String key, double defaultVal)
  {
    double val = defaultVal;
    if (obj.has(key))
    {
      try
      {
        JsonElement jElement = obj.get(key);
        if (jElement != null && !jElement.isJsonNull())
        {
          val = jElement.getAsDouble();
        }
      }
      catch (NumberFormatException nfe)
      {
        // keep the default value
      }
      catch (Exception e)
      {
        // keep the default value
      }
    }

    return val;
  }

  /**
   * Numbers and booleans come back as their text, e.g. 12 gives "12"; a JSON object keeps the
   * default.
   */
  public static String getStringOr(JsonObject obj, String key, String defaultVal)
  {
    String val = defaultVal;
    if (obj.has(key))
    {
      try
      {
        JsonElement jElement = obj.get(key);
        if (jElement != null && !jElement.isJsonNull())
        {
          val = jElement.getAsString();
        }
      }
      catch (Exception e)
      {
        // keep the default value
      }
    }

    return val;
  }

  /**
   * Only an object value is serialized; a string, number or array value gives the default.
   */
  public static String getJsonStringOr(JsonObject obj, String key, String defaultVal)
  {
    JsonObject returnObj = getJsonObject(obj, key);

    return returnObj == null ? defaultVal : returnObj.toString();
  }

  public static JsonObject getJsonObject(JsonObject obj, String key)
  {
    JsonObject returnObj = null;
    if (obj.has(key))
    {
      try
      {
        JsonElement jElement = obj.get(key);
        if (jElement != null && !jElement.isJsonNull())
        {
          returnObj = jElement.getAsJsonObject();
        }
      }
      catch (Exception e)
      {
        // ignored, null is returned
      }

    }

    return returnObj;
  }

  public static JsonArray getJsonArray(JsonObject obj, String key)
  {
    JsonArray returnObj = null;
    if (obj.has(key))
    {
      try
      {
        JsonElement jElement = obj.get(key);
        if (jElement != null && !jElement.isJsonNull())
        {
          returnObj = jElement.getAsJsonArray();
        }
      }
      catch (Exception e)
      {
        // ignored, null is returned
      }
    }

    return returnObj;
  }

  /**
   * An out-of-range index or a non-object element gives null; a null array throws.
   */
  public static JsonObject getJsonObjectAt(JsonArray array, int index)
  {
    JsonObject obj = null;
    if( index >= 0 && index < array.size() )
    {
      try
      {
        JsonElement jElement = array.get(index);
        if (jElement != null && jElement.isJsonObject())
        {
          obj = jElement.getAsJsonObject();
        }
      }
      catch (Exception e)
      {
        // ignored, null is returned
      }
    }
    return obj;
  }

  // Handy Date Parsing :)
  public static Date getDateOrNull(JsonObject obj, String key)
  {
    // Same result as getDate.
    String dateStr = getStringOr(obj, key, null);
    return (dateStr != null && dateStr.length() > 0) ? IsoDateUtils.parseIsoDate(dateStr) : null;
  }

  /**
   * Count the number of entries in a json object.
   *
   * @param jsonObject The json object
   * @return The number of entries
   */
  public static int countEntries(JsonObject jsonObject)
  {
    // A null object counts as zero entries.
    return (jsonObject == null) ? 0 : jsonObject.entrySet().size();
  }
}
