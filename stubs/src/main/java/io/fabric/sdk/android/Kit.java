package io.fabric.sdk.android;

/**
 * Stand-in for the Fabric SDK (not served): a kit that Fabric.with starts.
 */
public abstract class Kit {

    protected abstract void onStart();
}
