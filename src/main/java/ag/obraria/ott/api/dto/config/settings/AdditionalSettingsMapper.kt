package ag.obraria.ott.api.dto.config.settings

import ag.obraria.ott.api.domain.config.settings.OttAdditionalSettings
import ag.obraria.ott.api.domain.config.settings.OttDynamicMenuItem
import ag.obraria.ott.api.domain.config.settings.OttDynamicMenuVisibility
import ag.obraria.ott.api.domain.config.settings.OttEpgModule
import ag.obraria.ott.api.domain.config.settings.OttFeatureFlagSettings
import ag.obraria.ott.api.domain.config.settings.OttKetchSettings
import ag.obraria.ott.api.domain.config.settings.OttMvpdPage
import ag.obraria.ott.api.domain.config.settings.OttNewRelicSettings
import ag.obraria.ott.api.domain.config.settings.OttSettingsPushNotificationTag
import ag.obraria.ott.api.domain.config.settings.OttSettingsPushNotifications

/**
 * Absent sections stay null in the result, except playerWithEpgModule, which becomes an empty
 * list; urls is copied as is.
 */
fun DtoAdditionalSettings.toDomain(
    language: String,
): OttAdditionalSettings {
    return OttAdditionalSettings(
        ketch = ketch?.toDomain(),
        braze = braze?.toDomain(),
        pushWoosh = pushWoosh?.toDomain(),
        reCaptcha = reCaptcha?.toDomain(),
        newRelic = newRelic?.toDomain(),
        dynamicMenu = dynamicMenu?.map { it.toDomain(language) },
        pushNotifications = pushNotifications?.toDomain(),
        urls = urls,
        playerWithEpgModule = playerWithEpgModule?.map { it.toDomain() } ?: emptyList(),
        mvpdPage = mvpdPage?.toDomain(),
        ageVerification = ageVerification?.toDomain(),
    )
}

/**
 * A missing name becomes an empty string and missing channel or module ids become -1, while
 * contentId is non-nullable and copied directly.
 */
fun DtoEpgModule.toDomain(): OttEpgModule = OttEpgModule(
    name = name ?: "",
    channelId = channelId ?: -1,
    moduleId = moduleId ?: -1,
    contentId = contentId
)

fun DtoMvpdPage.toDomain(): OttMvpdPage = OttMvpdPage(
    pageId = pageId,
    channelId = channelId,
    contentId = contentId
)

/**
 * This converter and the next two turn missing values into false, 0 or empty strings, so these
 * domain fields are never null.
 */
fun DtoFeatureFlagSettings.toDomain(): OttFeatureFlagSettings = OttFeatureFlagSettings(
    enabled = enabled ?: false
)

fun DtoNewRelicSettings.toDomain(): OttNewRelicSettings = OttNewRelicSettings(
    initPercentage = initPercentage ?: 0
)

fun DtoKetchSettings.toDomain(): OttKetchSettings = OttKetchSettings(
    enabled = enabled ?: false,
    privacyApi = privacyApi ?: "",
    privacyUrl = privacyUrl ?: "",
    redirectUrl = redirectUrl ?: ""
)

/**
 * A language entry that has no "title" key also falls through; for example, language "de" with
 * only {"es": {"title": "Inicio"}} gives "Inicio".
 */
fun DtoDynamicMenuItem.toDomain(language: String): OttDynamicMenuItem {
    // Title falls back from the requested language to English, then to the first available translation
    val title = translations[language]?.get("title")
        ?: translations["en"]?.get("title")
        ?: translations.entries.firstOrNull()?.value?.get("title")
        ?: ""

    // Visibility is always built, with every flag null when the DTO has none; target, pageId and
    // url are null when destination or extras is missing.
    return OttDynamicMenuItem(
        type = type,
        title = title,
        analyticsTitle = analyticsTitle,
        target = destination?.route,
        pageId = destination?.extras?.pageId,
        url = destination?.extras?.url,
        visibility = OttDynamicMenuVisibility(
            userHasSubscription = visibility?.userHasSubscription,
            userHasTransaction = visibility?.userHasTransaction,
            userLoggedIn = visibility?.userLoggedIn,
            userLoggedInWithMvpd = visibility?.userLoggedInWithMvpd,
        ),
        icon = icon
    )
}

/**
 * A missing tag list stays null rather than becoming empty.
 */
fun DtoSettingsPushNotifications.toDomain(): OttSettingsPushNotifications =
    OttSettingsPushNotifications(
        name = name,
        tags = tags?.map { it.toDomain() },
        type = type
    )

fun DtoSettingsPushNotificationTag.toDomain(): OttSettingsPushNotificationTag =
    OttSettingsPushNotificationTag(
        tag = tag,
        title = title
    )
