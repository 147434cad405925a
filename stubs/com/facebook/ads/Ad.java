package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's Ad (not the vendor's code): the type every
 * ad object is handed back as in listener callbacks. The project only compares it by identity.
 */
public interface Ad {
}
