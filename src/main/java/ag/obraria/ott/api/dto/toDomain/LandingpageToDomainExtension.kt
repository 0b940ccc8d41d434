/*
 * Converts landing-page device, feature and options DTOs into domain objects, putting empty
 * strings in place of missing text fields. Feature conversion also takes its wide and tall
 * background image URLs from the media map by fixed keys.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.module.landingpage.OttLandingPageDevice
import ag.obraria.ott.api.domain.module.landingpage.OttLandingPageFeature
import ag.obraria.ott.api.domain.module.landingpage.OttLandingPageOptions
import ag.obraria.ott.api.dto.module.landingpage.DtoLandingPageDevice
import ag.obraria.ott.api.dto.module.landingpage.DtoLandingPageFeature
import ag.obraria.ott.api.dto.module.landingpage.DtoLandingPageOptions

/**
 * Device and brand images default to empty strings rather than null, unlike the feature media
 * URLs.
 */
internal fun DtoLandingPageDevice.toDomain() =
    OttLandingPageDevice(
        name = name ?: "",
        deviceImage = deviceImage ?: "",
        brandImage = brandImage ?: "",
    )


/**
 * A missing media key gives a null url, not "".
 */
internal fun DtoLandingPageFeature.toDomain() =
    OttLandingPageFeature(
        title = title ?: "",
        description = description ?: "",
        image = image ?: "",
        imagePosition = imagePosition ?: "",
        imageWide = media["featureBackground16x9"]?.url,
        imageTall = media["featureBackground9x16"]?.url,
    )


/**
 * Each of the four text fields falls back to an empty string when it is absent.
 */
internal fun DtoLandingPageOptions.toDomain() =
    OttLandingPageOptions(
        buttonText = buttonText ?: "",
        price = price ?: "",
        buttonTextSignUp = buttonTextSignUp ?: "",
        buttonTextFinishPayment = buttonTextFinishPayment ?: "",
    )
