package com.jirbo.adcolony;

/**
 * Stand-in for the AdColony SDK's AdColonyV4VCListener (not the vendor's code): the reward of a
 * rewarded (V4VC) ad, success true when the video was watched to the end.
 */
public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(boolean success);
}
