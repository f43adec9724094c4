/*
 * Stand-in for the Facebook Audience Network SDK, which cannot be had here: no ad is ever served.
 * An ad unit, handed to its listener's callbacks.
 */
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad interface, which has destroy.
 */
public interface Ad {
}
