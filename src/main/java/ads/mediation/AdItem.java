/*
 * Mutable record for one push or splash entry; toString shows the title, or fileName when the
 * title is null.
 */
package ads.mediation;

public class AdItem {
	public String type;
	public String title;
	public String url;
	public String fileName;
	public int weight;
	public int position;
	public int rank;
	public String optIn;
	public String optOut;
	public String[] tags;
	public boolean enabled = false;

	@Override
	public String toString() {
		return title == null ? fileName : title;
	}
}
