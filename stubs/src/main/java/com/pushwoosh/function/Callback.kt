// Stand-in for Pushwoosh's callback and result types (com.pushwoosh.function): see com.pushwoosh.Pushwoosh.
package com.pushwoosh.function

fun interface Callback<T, E : Exception> {
    fun process(result: Result<T, E>)
}

class Result<T, E : Exception>(val data: T?, val exception: E?) {
    val isSuccess get() = exception == null
}
