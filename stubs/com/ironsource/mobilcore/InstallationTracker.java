package com.ironsource.mobilcore;

/**
 * Stand-in for ironSource mobileCore's InstallationTracker (not the vendor's code): only its class
 * name is used, by AdAvailability.isSdkPresent("mobilecore").
 */
public class InstallationTracker {
}
