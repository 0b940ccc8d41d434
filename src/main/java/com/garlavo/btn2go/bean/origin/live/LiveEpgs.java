/*
 * Serializable parseable bean wrapping an array of LiveEpg entries; the setter stores and the
 * getter returns the same array reference, which is null until set.
 */
package com.garlavo.btn2go.bean.origin.live;

import com.garlavo.common.parser.ParserTypes;

import java.io.Serializable;

public class LiveEpgs implements ParserTypes.ParseableBean, Serializable {
    private static final long serialVersionUID = 8901656252588158181L;
    private LiveEpg[] liveEpg;

    public LiveEpg[] getLiveEpg() {
        return liveEpg;
    }

    public void setLiveEpg(LiveEpg[] liveEpg) {
        this.liveEpg = liveEpg;
    }
}
