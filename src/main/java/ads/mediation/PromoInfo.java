/*
 * A plain data record for one promotion, filled by PromoParser, with default text for name and
 * title. Instances sort by priority through Comparable.
 */
package ads.mediation;

public class PromoInfo implements Comparable
{
  public String imageUrl;

  public String packageName;

  public String name = "Featured Game";

  public String title = "Free Good Game";

  public int market = 0;

  public String action;

  public int duration;

  public String[] filters;

  public String[] okButtons;
  public String[] closeButtons;

  public String[] tags;

  public int version;

  public String optOut;

  public String description = null;

  public String optIn;

  public String subtitle;

  // orders promos by ascending priority
  public int compareByPriority(PromoInfo o)
  {
    // Subtraction gives the sign: priorities 2 and 5 give -3, so the lower priority sorts first.
    return priority - o.priority;
  }

  public int priority = 0;

  @Override
  public int compareTo(Object o)
  {
    // The cast means comparing with anything other than a PromoInfo throws ClassCastException.
    return compareByPriority((PromoInfo) o);
  }

}
