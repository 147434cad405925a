/*
 * Turns a JSON string into a PromoInfo. The constructor stores the text and creates an empty
 * PromoInfo, parse fills its fields from the JSON keys, and getPromo returns the result. Missing
 * or malformed individual values leave their defaults. Text that is not valid JSON makes parse set
 * the promo to null. Callers therefore call parse before getPromo and check for null; before
 * parse, getPromo returns a record holding only the class defaults.
 */
package ads.mediation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoParser
{
  private String json;
  private PromoInfo promo;

  public PromoParser(String json)
  {
    this.json = json;
    promo = new PromoInfo();
  }

  /**
   * The value goes through toString and trim before parsing, so a number 7 and a string " 7 " both
   * give 7. Values such as 7.5 or "x" print a stack trace and return the default.
   */
  public int getIntOrDefault(JSONObject json, String name, int defaultVal)
  {
    if (json == null)
      return defaultVal;
    if (json.has(name))
    {
      try
      {
        defaultVal = Integer.parseInt(json.get(name).toString().trim());
      } catch (JSONException e)
      {
        e.printStackTrace();
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return defaultVal;

  }

  /**
   * Any JSON value is turned into text, so a number 3 becomes "3" and a nested object becomes its
   * JSON text.
   */
  public String getStringOrDefault(JSONObject json, String name, String defaultVal)
  {
    if (json == null)
      return defaultVal;
    if (json.has(name))
    {
      try
      {
        defaultVal = json.get(name).toString().trim();
      } catch (JSONException e)
      {
        e.printStackTrace();
      } catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return defaultVal;

  }

  public PromoInfo getPromo()
  {
    return promo;
  }

  public void parse()
  {
    try
    {
      JSONObject object = new JSONObject(json);
      if (object != null)
      {
        promo.imageUrl = getStringOrDefault(object, "img", "");

        try
        {
          // market is read as a string and parsed in its own try block, so a non-numeric value
          // keeps 0 without making the whole promo null.
          promo.market = Integer.parseInt(getStringOrDefault(object, "market", "0"));
        } catch (Exception e)
        {
        }
        promo.action = getStringOrDefault(object, "action", "");
        promo.packageName = getStringOrDefault(object, "pname", "");
        // Missing or non-integer durations give 5.
        promo.duration = getIntOrDefault(object, "duration", 5);
        promo.filters = getStringArray(object, "filters", new String[0]);
        promo.okButtons = getStringArray(object, "ok", new String[0]);
        promo.closeButtons = getStringArray(object, "close", new String[0]);
        // "tag" is a comma-separated string, not an array. A missing key gives "".split(","),
        // which is one empty element.
        promo.tags = getStringOrDefault(object, "tag", "").split(",");
        promo.name = getStringOrDefault(object, "name", "Featured Game");
        // title and desc fall back to the fields' current values, so title keeps "Free Good Game"
        // and description stays null.
        promo.title = getStringOrDefault(object, "title", promo.title);
        promo.description = getStringOrDefault(object, "desc", promo.description);
      }
    } catch (JSONException e)
    {
      promo = null;
    } catch (Exception e)
    {
      promo = null;
    }
  }

  /**
   * Needs a real JSON array: if the key holds a string, getJSONArray throws, a trace is printed
   * and the default is returned. The list replaces values only after the whole loop, so a failure
   * partway through also returns the default rather than a partial array.
   */
  public String[] getStringArray(JSONObject json, String name, String[] defaultval)
  {
    String[] values = defaultval;
    if (json == null)
      return values;
    if (json.has(name))
    {
      try
      {
        JSONArray array = json.getJSONArray(name);
        List<String> list = new ArrayList<String>();
        int n = array.length();
        for (int i = 0; i < n; ++i)
        {
          String value = String.valueOf(array.getString(i));
          list.add(value);
        }
        values = list.toArray(new String[0]);
      } catch (JSONException e)
      {
        e.printStackTrace();
      } catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    return values;
  }

}
