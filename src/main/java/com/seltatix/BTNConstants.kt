/*
 * Gives, as compile-time constants, the keys BTN code uses for bundle values.
 */
package com.seltatix

object BTNConstants {
    object BundleKeys {
        const val Token = "token"
        const val Email = "email"
        const val NavId = "navId"
        const val PaymentFlowSteps = "paymentFlowSteps"
    }
}
