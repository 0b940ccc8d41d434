/*
 * Abstract base for an AccessEnabler delegate. It adds a listener lookup by class and an int-code
 * version of sendTrackingData.
 */
package com.garlavo.android.adobepass.interfaces;

import com.adobe.adobepass.accessenabler.api.IAccessEnablerDelegate;
import com.adobe.adobepass.accessenabler.models.Event;
import com.garlavo.android.adobepass.interfaces.listener.support.AdobeListenerSupporter;

import java.util.ArrayList;

public abstract class DelegatePartner implements IAccessEnablerDelegate
{
	public abstract <T extends AdobeListenerSupporter> T getListener(Class<? extends AdobeListenerSupporter> listenerClass);
	
	public abstract void sendTrackingData(int opCode, ArrayList<String> data);
	
	@Override
	@Deprecated
	public final void sendTrackingData(Event event, ArrayList<String> data)
	{
		// Because this overload is final and always throws NullPointerException, tracking data
		// must go through the int-code overload.
		throw new NullPointerException();
	}
}
