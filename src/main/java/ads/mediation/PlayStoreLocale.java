/*
 * Singleton, created on the first getInstance call through the holder class. When it is built, it
 * records whether the Play Store package is installed. It also compares the default locale with
 * config strings. The locale code is the default Locale's string, uppercased and cached on first
 * use; for example "EN_US".
 */
package ads.mediation;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.obvadex.commons.GameApplication;

import java.util.Locale;

public class PlayStoreLocale {

    private String localeCode = null;
    private boolean playStoreInstalled;

    public PlayStoreLocale(){
        checkPlayStore();
    }

    private  String getLocaleCode(){
        if(localeCode == null){
            localeCode = (""+Locale.getDefault()).toUpperCase();
        }
        return localeCode;
    }

    public static PlayStoreLocale getInstance(){
        return InstanceHolder.instance;
    }


    private void checkPlayStore(){
        PackageInfo playStore = null;
        try {
            playStore = GameApplication.getInstance().getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {

        }
        // A missing package makes getPackageInfo throw, and the empty catch turns that into false.
        playStoreInstalled = playStore != null;
    }

    public boolean isPlayStoreInstalled(){
        return playStoreInstalled;
    }

    /**
     * Empty config returns defaultVal. Otherwise the full code is searched for, then the part
     * after the last underscore. With EN_US, "US,GB" and "RUS" both match on "US". A code with no
     * underscore gives index -1, so the whole code is searched again.
     */
    public boolean matchesLocale(String config, boolean defaultVal){
        if (!TextUtils.isEmpty(config)) {
            config = config.toUpperCase();
            if (config.contains(getLocaleCode())) {
                return true;
            } else {
                int underscore =  getLocaleCode().lastIndexOf('_');
                return config.contains(getLocaleCode().substring(underscore + 1));
            }
        }
        return defaultVal;
    }

    public boolean isChineseLocale(){
        // Compares with Locale.CHINA's string "zh_CN", uppercased.
        return getLocaleCode().equalsIgnoreCase((("" + Locale.CHINA).toUpperCase()));
    }

    static class InstanceHolder {
        private static PlayStoreLocale instance = new PlayStoreLocale();
    }
}
