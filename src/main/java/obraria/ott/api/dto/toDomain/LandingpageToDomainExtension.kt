/*
 * Converts landing page features, devices and options into domain objects and replaces every null
 * string with an empty one. Unlike the other mappers in this package, these functions are public
 * rather than internal, and each declares a non-null return type.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.module.landingpage.OttLandingPageDevice
import obraria.ott.api.domain.module.landingpage.OttLandingPageFeature
import obraria.ott.api.domain.module.landingpage.OttLandingPageOptions
import obraria.ott.api.dto.module.landingpage.DtoLandingPageDevice
import obraria.ott.api.dto.module.landingpage.DtoLandingPageFeature
import obraria.ott.api.dto.module.landingpage.DtoLandingPageOptions

fun DtoLandingPageFeature.toDomain(): OttLandingPageFeature = OttLandingPageFeature(
    title = title.orEmpty(),
    description = description.orEmpty(),
    image = image.orEmpty(),
    imagePosition = imagePosition.orEmpty(),
)

fun DtoLandingPageDevice.toDomain(): OttLandingPageDevice = OttLandingPageDevice(
    name = name.orEmpty(),
    deviceImage = deviceImage.orEmpty(),
    brandImage = brandImage.orEmpty(),
)

/**
 * Each button text is copied independently, and a missing price becomes an empty string, not zero.
 */
fun DtoLandingPageOptions.toDomain(): OttLandingPageOptions = OttLandingPageOptions(
    buttonText = buttonText.orEmpty(),
    price = price.orEmpty(),
    buttonTextSignUp = buttonTextSignUp.orEmpty(),
    buttonTextFinishPayment = buttonTextFinishPayment.orEmpty(),
)
