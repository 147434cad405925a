package ads.mediation;

/**
 * category holds the JSON key the entry was listed under.
 */
public class RecommendApp {
	/** icon url */
	public String iconUrl;
	/** app name */
	public String appName;
	/** app description */
	public String description;
	/** package name */
	public String packageName;
	/** action */
	public String action;
	/** category */
	public String category;
}
