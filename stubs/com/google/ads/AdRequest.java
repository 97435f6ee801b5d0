package com.google.ads;

/**
 * Stand-in for the legacy AdMob SDK's ad request; it carries nothing.
 */
public class AdRequest {
}
