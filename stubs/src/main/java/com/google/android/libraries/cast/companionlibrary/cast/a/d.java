package com.google.android.libraries.cast.companionlibrary.cast.a;

/**
 * Stand-in for the Cast Companion Library (not served; needs Play services and a Cast device;
 * the app uses it under obfuscated names, d for the video cast consumer): a listener of the cast
 * manager whose events all default to nothing. With no Cast device here none is ever sent.
 */
public class d {
}
