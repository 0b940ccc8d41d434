package com.garlavo.ad.freewheel;

final public class BuildConfig {
}
