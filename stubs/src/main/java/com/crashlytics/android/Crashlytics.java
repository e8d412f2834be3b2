/*
 * Stand-in for the Crashlytics kit handed to Fabric.with (the real SDK is not served here).
 */
package com.crashlytics.android;

public class Crashlytics {
}
