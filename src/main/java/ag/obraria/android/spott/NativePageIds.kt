/*
 * Fixed integer ids for native pages, numbered upward from 1000001, so Search is 1000001 and
 * Notifications 1000010.
 */
package ag.obraria.android.spott

object NativePageIds {
    const val Search = 1000001
    const val User = Search + 1
    const val More = User + 1
    const val Settings = More + 1
    const val EPG = Settings + 1
    const val Discover = EPG + 1
    const val Categories = Discover + 1
    const val UserLogin = Categories + 1
    const val UserRegister = UserLogin + 1
    const val Notifications = UserRegister + 1
}
