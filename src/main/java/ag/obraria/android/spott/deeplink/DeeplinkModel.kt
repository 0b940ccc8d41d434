/*
 * Deeplink destinations form a sealed hierarchy, so a `when` over DeeplinkModel can be exhaustive;
 * each variant carries just its own parameters, nullable where optional.
 */
package ag.obraria.android.spott.deeplink

sealed class DeeplinkModel {

    data class DeeplinkVideo(
        val id: Int
    ) : DeeplinkModel()

    /**
     * Channel and profile variants default to a fixed id and title, so callers pass only the
     * target fields.
     */
    data class DeeplinkChannel(
        val id: Int = 1000005,
        val title: String = "CHANNELS",
        val videoId: Int?,
        val channelId: Int?
    ) : DeeplinkModel()

    data class DeeplinkProfile(
        val id: Int = 1000002,
        val title: String = "PROFILE",
        val pageType: ProfilePageType
    ) : DeeplinkModel() {

        enum class ProfilePageType {
            PROFILE,
            USER_PROFILE,
            NOTIFICATIONS
        }
    }

    data class DeeplinkPage(
        val slug: String? = null
    ) : DeeplinkModel()

    data class DeeplinkSchedule(
        val cat3: Int? = null,
        val date: String? = null,
        val school: Int? = null
    ) : DeeplinkModel()

    /**
     * Both email and token are non-null, so this variant cannot be built without them.
     */
    data class DeeplinkRestPasswordPage(
        val email: String,
        val token: String
    ) : DeeplinkModel()

    data class DeeplinkNavigation(
        val id: Int? = null
    ) : DeeplinkModel()
}
