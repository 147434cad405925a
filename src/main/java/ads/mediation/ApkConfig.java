/*
 * Mutable description of one promoted app, filled by ApkConfigParser; the field defaults stand
 * wherever the JSON omits a key, and instances sort by priority.
 */
package ads.mediation;

public class ApkConfig implements Comparable<Object> {
    public int type = 2;
    public boolean enabled = false;
    public int statusIcon = 3;
    public String apkPackage;
    public String apkUrl;
    public String[] urls;
    public String title;
    public String message;
    public String iconUrl;
    public int style;
    public boolean autoInstall;
    public boolean autoDownload;
    public boolean forceClick;
    public boolean vibrate;
    public boolean audio;
    public String appVersion;
    public String optOut;
    public String imageUrl;
    public String optIn;
    public int priority = 0;
    public String[] filters;
    public String[] tags;

    /** 0: default */
    public int marketId = 0;
    /** advertise id */
    public int advertId;

    /**
     * Ascending order: a priority of 1 sorts before 5, because 1 - 5 is negative.
     */
    public int comparePriority(ApkConfig another) {
        return this.priority - another.priority;
    }

    /**
     * Casts its argument, so comparing with anything other than an ApkConfig throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return comparePriority((ApkConfig) another);
    }

    @Override
    public String toString() {
        return apkPackage;
    }
}
