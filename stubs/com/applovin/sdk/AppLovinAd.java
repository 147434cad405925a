/** Stand-in for the AppLovin SDK's AppLovinAd (not the vendor's code): a loaded ad, passed back to the listeners. */
package com.applovin.sdk;

public interface AppLovinAd {
}
