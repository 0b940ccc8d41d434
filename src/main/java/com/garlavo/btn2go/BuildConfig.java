package com.garlavo.btn2go;

public final class BuildConfig {
}
