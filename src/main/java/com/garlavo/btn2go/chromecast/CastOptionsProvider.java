package com.garlavo.btn2go.chromecast;

import com.garlavo.android.chromecast.provider.CastOption;

/**
 * Which cast options the options dialog offers.
 */
public interface CastOptionsProvider {

    CastOption[] getAvailableOptions();
}
