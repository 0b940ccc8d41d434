/*
 * Converts a payment provider DTO into domain objects, replacing each missing DTO value with an
 * empty string, empty list, false or -1. The provider converter sends each group and package
 * through the group and package converters below. The package converter also builds three nested
 * objects: currency, store IDs and translation keys.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentCurrency
import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentGroup
import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackage
import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackageId
import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentPackageTranslationKeys
import ag.obraria.ott.api.domain.config.settings.payment.OttPaymentProvider
import ag.obraria.ott.api.dto.config.settings.payment.DtoPaymentGroup
import ag.obraria.ott.api.dto.config.settings.payment.DtoPaymentPackage
import ag.obraria.ott.api.dto.config.settings.payment.DtoPaymentProvider

/**
 * A null type becomes an empty string, and null group or package lists become empty lists.
 * Elements are converted in their original order.
 */
fun DtoPaymentProvider.toDomain(): OttPaymentProvider =
    OttPaymentProvider(
        type = type ?: "",
        groups = this.groups?.map { it.toDomain() } ?: emptyList(),
        packages = packages?.map { it.toDomain() } ?: emptyList()
    )
/**
 * The id goes through positiveOrNull. A null id, or a null result from that call, becomes -1, so a
 * missing id maps to -1.
 */
fun DtoPaymentGroup.toDomain(): OttPaymentGroup =
    OttPaymentGroup(id = id?.positiveOrNull() ?: -1, title = title ?: "")

fun DtoPaymentPackage.toDomain(): OttPaymentPackage =
    OttPaymentPackage(
        name = name ?: "",
        type = type ?: "",
        price = price ?: "",
        currency = currency.let {
            // The let block runs even when currency is null, so a currency object is always built.
            // When currency is missing, all three of its fields are empty strings.
            OttPaymentCurrency(
                name = it?.name ?: "",
                isoCode = it?.isoCode ?: "",
                symbol = it?.symbol ?: ""
            )
        },
        tag = tag ?: "",
        offerTags = offerTags ?: emptyList(),
        isActive = isActive ?: false,
        isVip = isVip ?: false,
        isGiftable = isGiftable ?: false,
        recommended = recommended ?: false,
        group = group?.positiveOrNull() ?: -1,
        id = id.let {
            // The ID object is always built, with one string per store. Any ID that is absent, or
            // all of them when id is null, becomes an empty string.
            OttPaymentPackageId(
                provider = it?.provider ?: "",
                google = it?.google ?: "",
                apple = it?.apple ?: "",
                roku = it?.roku ?: "",
                fireTv = it?.fireTv ?: "",
                samsung = it?.samsung ?: ""
            )
        },
        translationKeys = translationKeys.let {
            // The translation keys object is always built. Missing keys become empty strings, and
            // missing benefits become an empty list.
            OttPaymentPackageTranslationKeys(
                title = it?.title ?: "",
                subtitle = it?.subtitle ?: "",
                chooseButton = it?.chooseButton ?: "",
                pricePeriod = it?.pricePeriod ?: "",
                priceDescription = it?.priceDescription ?: "",
                captureQuestion = it?.captureQuestion ?: "",
                benefits = it?.benefits ?: emptyList()
            )
        },
        portals = portals ?: emptyList()
    )
