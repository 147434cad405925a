/*
 * Plain mutable holder for a name, a count and a value.
 */
package ads.mediation;

public class ConfigEntry {
	public String name = "";
	public int count = 0;
	public String value = "";
}
