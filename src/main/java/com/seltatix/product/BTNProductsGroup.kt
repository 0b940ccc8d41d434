/*
 * Numeric payment-group ids that pick each group card's heading text.
 */
package com.seltatix.product

object BTNProductsGroup {
    const val Sport = 53
    const val School = 42
    const val Conference = 31
}
