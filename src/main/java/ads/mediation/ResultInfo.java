package ads.mediation;

/**
 * Plain holder. market stays 0 until something sets it.
 */
public class ResultInfo {
	public int market = 0;
	public String url;
	public String action;
	public String packageName;
	public String description;
	public String appName;
}
