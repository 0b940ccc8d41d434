// Stand-in for Pushwoosh's error type (com.pushwoosh.exception): see com.pushwoosh.Pushwoosh.
package com.pushwoosh.exception

open class PushwooshException(message: String) : Exception(message)
