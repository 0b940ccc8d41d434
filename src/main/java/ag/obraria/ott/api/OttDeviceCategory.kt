/*
 * Device categories, each paired with a fixed numeric id from 1 to 3.
 */
package ag.obraria.ott.api

enum class OttDeviceCategory(val id: Int) {
    Web(1), Mobile(2), BigScreen(3)
}
