package com.garlavo.media.control;

/**
 * Player settings the host hands to a VideoView; the view only keeps it for the host.
 */
public interface Configurator {
}
