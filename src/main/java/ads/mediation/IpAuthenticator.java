/*
 * Decides once per process whether ad work may go on, by checking this device's IP and an IP
 * feature string against block lists from the "atc_ctrl" remote config. Geo JSON comes from the
 * saved configuration through loadFromConfig. Failing that, a background task reads it from a
 * "geo" response header: first from geoUrl and then from the configured "atc_port" URL, with up to
 * two tries each. parseAuthJson stores the fields, saves fetched JSON and calls applyAuthRules.
 * applyAuthRules sets authenticated and fires GlobalManager's callback unless a block entry
 * matches. refresh re-runs the rules, or starts a backup fetch if no geo data is known yet.
 */
package ads.mediation;

import android.text.TextUtils;

import com.obvadex.commons.GameApplication;
import com.umeng.analytics.game.UMGameAgent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * Describe:  广告资格预审
 */
public class IpAuthenticator {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static IpAuthenticator instance = null;

    /**
     * True while a request task is pending; refresh starts no backup fetch while it is set.
     */
    private boolean fetching = false;
    /**
     * Counts geoUrl attempts; loadFromConfig counts the first, so retryFallback allows one more.
     */
    private int geoRetryCount = 0;
    /**
     * Counts backup URL attempts; refresh also raises it, which leaves retryFallback fewer tries.
     */
    private int portRetryCount = 0;
    /**
     * Once true, applyAuthRules and refresh do nothing, and this holds even when the device was
     * blocked.
     */
    private boolean authenticated = false;
    private String geoIp = "";
    private String geoFeature = "";
    private final String geoUrl = "http://geo.example/g";

    public IpAuthenticator() {
    }
    
    public static IpAuthenticator getInstance() {
        if (instance == null) {
            instance = new IpAuthenticator();
        }
        return instance;
    }
    
    private void requestGeo(final String url) {
        // A null or empty URL, such as a missing "atc_port" entry, moves straight on to the next
        // fallback step; the counters stop this from recursing without end.
        if (TextUtils.isEmpty(url)) {
            retryFallback();
            return;
        }
        
        fetching = true;
        
        // The request runs on the application's task runner, so onGeoHeader, parseAuthJson and
        // applyAuthRules run on that thread too.
        GameApplication.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setUseCaches(false);
                    
                    // A non-200 reply, a reply with no "geo" header, or any exception ends at
                    // retryFallback.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getHeaderField(i) is null past the last header line; a repeated name
                        // takes a line of its own.
                        for (int i = 0; conn.getHeaderField(i) != null; i++) {
                            if ("geo".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
                                onGeoHeader(conn.getHeaderField(i));
                                // Returning here skips the retryFallback below, which would start
                                // a second request.
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                retryFallback();
            }
        });
    }
    
    /**
     * isLocal is true when json came from the saved configuration, so it is not saved again. A
     * missing "ip" or "ipfeature" key keeps the value held from before.
     */
    private void parseAuthJson(String json, boolean isLocal) {
        try {
            DebugLog.logDevelop(json, "AuthenticateCtrl");
            JSONObject obj = new JSONObject(json);
            if (obj.has("ip")) {
                geoIp = obj.getString("ip");
            }
            if (obj.has("ipfeature")) {
                geoFeature = obj.getString("ipfeature");
            }
            
            // Lowercased so the prefix match in applyAuthRules can compare against lowercased
            // config entries.
            geoIp = geoIp.toLowerCase();
            geoFeature = geoFeature.toLowerCase();
            
            // If both fields are empty, even saved JSON leads to a network fetch through
            // retryFallback.
            if (TextUtils.isEmpty(geoIp) && TextUtils.isEmpty(geoFeature)) {
                retryFallback();
                return;
            }
            
            // Only fetched JSON is saved, so the next loadFromConfig call uses it without touching
            // the network.
            if (!isLocal) {
                GameApplication.getInstance().getConfiguration().saveGeoInfo(json);
            }
            
            applyAuthRules();
            
        } catch (Exception e) {
            e.printStackTrace();
            retryFallback();
        }
    }
    
    private void onGeoHeader(String header) {
        // Cleared first: a fallback started below sets it again for its own request.
        fetching = false;
        if (TextUtils.isEmpty(header)) {
            retryFallback();
        } else {
            parseAuthJson(header, false);
        }
    }
    
    private void retryFallback() {
        fetching = false;
        
        if (geoRetryCount < 2) {
            geoRetryCount++;
            requestGeo(geoUrl);
        } else if (portRetryCount < 2) {
            portRetryCount++;
            String backupUrl = AppUtils.getConfigMap(GameApplication.getInstance(), "atc_ctrl").get("atc_port");
            requestGeo(backupUrl);
        }
    }
    
    private void applyAuthRules() {
        // Without ad ids this returns and leaves authenticated false, so a later refresh can
        // evaluate again.
        if (!AppUtils.hasAdIds() || authenticated) return;
        
        Map<String, String> config = AppUtils.getConfigMap(GameApplication.getInstance(), "atc_ctrl");
        
        // With no config at all, or with "exe" parsed as 0, the device is allowed and no lists are
        // checked.
        if (config.size() == 0) {
            authenticated = true;
            GlobalManager.getInstance().onAuthenticateCallback();
            return;
        }
        
        String[] blockedIps = new String[0];
        String[] blockedFeatures = new String[0];
        
        if (AppUtils.parseIntOrOn(config.get("exe")) == 0) {
            authenticated = true;
            GlobalManager.getInstance().onAuthenticateCallback();
            return;
        }
        
        if (!TextUtils.isEmpty(config.get("ip"))) {
            // Entries are not trimmed, so "1.2, 3.4" yields " 3.4", which never matches. Trailing
            // empty entries are dropped by split.
            blockedIps = config.get("ip").split(",");
        }
        if (!TextUtils.isEmpty(config.get("ip_future"))) {
            blockedFeatures = config.get("ip_future").split(",");
        }
        
        boolean allow = true;
        for (String s : blockedIps) {
            if (geoIp.startsWith(s.toLowerCase())) {
                allow = false;
                break;
            }
        }
        
        if (blockedFeatures.length > 0 && allow) {
            for (String s : blockedFeatures) {
                // Feature entries must match the whole feature string, ignoring case.
                if (geoFeature.equalsIgnoreCase(s.toLowerCase())) {
                    allow = false;
                    break;
                }
            }
        }
        
        // This is set even when the device is blocked, so a blocked device never gets the callback
        // in this process.
        authenticated = true;
        
        if (allow) {
            GlobalManager.getInstance().onAuthenticateCallback();
        }
    }
    
    /**
     * The entry point. Saved geo JSON is used when present; otherwise the first geoUrl attempt is
     * counted and started.
     */
    public void loadFromConfig() {
        String configGeo = GameApplication.getInstance().getConfiguration().getGeoInfo();
        
        if (TextUtils.isEmpty(configGeo)) {
            geoRetryCount++;
            requestGeo(geoUrl);
        } else {
            parseAuthJson(configGeo, true);
        }
    }
    
    public boolean isAuthenticated() {
        return authenticated;
    }
    
    public void refresh() {
        // The raw config is only logged here.
        String regSv = UMGameAgent.getConfigParams(GameApplication.getInstance(), "atc_ctrl");
        DebugLog.logDevelop(regSv, "AuthenticateCtrl");
        if (authenticated) return;
        
        // Known geo data is checked again, for example after ad ids or config have arrived since
        // the last check.
        if (!TextUtils.isEmpty(geoIp) || !TextUtils.isEmpty(geoFeature)) {
            applyAuthRules();
        } else if (!fetching) {
            portRetryCount++;
            String backupUrl = AppUtils.getConfigMap(GameApplication.getInstance(), "atc_ctrl").get("atc_port");
            requestGeo(backupUrl);
        }
    }
}
