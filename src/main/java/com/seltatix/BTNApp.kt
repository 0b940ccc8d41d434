package com.seltatix

import android.content.Context

/**
 * Works from any Context because it goes through applicationContext; the cast throws if the
 * application class is not BTNApp.
 */
val Context.btnApp: BTNApp
    get() = applicationContext as BTNApp
