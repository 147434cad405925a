package ads.mediation;

/**
 * Plain holder. status stays 0 until something sets it.
 */
public class ResultInfo {
	public int status = 0;
	public String url;
	public String name;
	public String version;
	public String md5;
	public String path;
}
