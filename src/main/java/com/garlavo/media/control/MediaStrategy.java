package com.garlavo.media.control;

/**
 * How the host wants media opened; the view only keeps it for the host.
 */
public interface MediaStrategy {
}
