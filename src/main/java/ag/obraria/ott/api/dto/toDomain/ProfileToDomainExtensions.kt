/*
 * Converts nullable Cleeng profile DTOs into domain objects. Missing strings become "", and
 * missing or negative numbers become -1. The profile mapping calls the offer, transaction and SSO
 * mappings for its nested lists and objects. Offers that cannot be mapped are dropped, so the
 * domain list can be shorter than the DTO list.
 */
package ag.obraria.ott.api.dto.toDomain

import ag.obraria.ott.api.domain.profile.OttProfile
import ag.obraria.ott.api.domain.profile.OttSsoProfile
import ag.obraria.ott.api.domain.profile.cleeng.OttCleengOffer
import ag.obraria.ott.api.domain.profile.cleeng.OttCleengTransaction
import ag.obraria.ott.api.dto.profile.DtoCleengOffer
import ag.obraria.ott.api.dto.profile.DtoCleengProfile
import ag.obraria.ott.api.dto.profile.DtoCleengTransaction
import ag.obraria.ott.api.dto.profile.DtoSsoProfile

/**
 * The zip code comes from the nested SSO profile's user metadata, not from the profile itself.
 * Zero passes positiveOrNull, so an id of 0 stays 0 while -5 becomes -1.
 */
internal fun DtoCleengProfile.toDomain(): OttProfile.OttCleengProfile {
    return OttProfile.OttCleengProfile(
        id = id?.positiveOrNull() ?: -1L,
        email = email ?: "",
        firstName = firstName ?: "",
        lastName = lastName ?: "",
        country = country ?: "",
        regDate = regDate ?: "",
        lastLoginDate = lastLoginDate ?: "",
        lastUserIp = lastUserIp ?: "",
        externalId = externalId ?: "",
        zipCode = ssoProfile?.userMetadata?.zipCode ?: "",
        offers = offers?.mapNotNull { it.toDomain() } ?: emptyList(),
        transactions = transactions?.map { it.toDomain() } ?: emptyList(),
        captureStatus = captureStatus?.toDomain(),
        ssoProfile = ssoProfile?.toDomain()
    )
}

/**
 * Copies name, givenName, familyName and email as they are. No defaults are applied.
 */
internal fun DtoSsoProfile.toDomain(): OttSsoProfile {
    return OttSsoProfile(
        name = name,
        givenName = givenName,
        familyName = familyName,
        email = email
    )
}

/**
 * Returns null when offerId or status is null or blank, for example a status of "  ". The profile
 * mapping's mapNotNull then removes that offer. Each numeric field falls back to -1 when it is
 * absent or negative. Zero is kept, so a totalPrice of 0.0 stays 0.0.
 */
internal fun DtoCleengOffer.toDomain(): OttCleengOffer? {
    val offerId = offerId?.takeIf { it.isNotBlank() } ?: return null
    val status = status?.takeIf { it.isNotBlank() } ?: return null
    return OttCleengOffer(
        offerId = offerId,
        status = status,
        subscriptionId = subscriptionId?.positiveOrNull() ?: -1,
        startedAt = startedAt?.positiveOrNull() ?: -1L,
        expiresAt = expiresAt?.positiveOrNull() ?: -1L,
        nextPaymentPrice = nextPaymentPrice?.positiveOrNull() ?: -1f,
        nextPaymentCurrency = nextPaymentCurrency ?: "",
        nextPaymentAt = nextPaymentAt?.positiveOrNull() ?: -1L,
        paymentGateway = paymentGateway ?: "",
        paymentMethod = paymentMethod ?: "",
        externalPaymentId = externalPaymentId ?: "",
        offerTitle = offerTitle ?: "",
        offerType = offerType ?: "",
        period = period ?: "",
        totalPrice = totalPrice?.positiveOrNull() ?: -1.0f,
        inTrial = inTrial ?: false
    )
}

/**
 * Every field is passed through unchanged with no fallback values, unlike the offer mapping.
 */
internal fun DtoCleengTransaction.toDomain(): OttCleengTransaction {
    return OttCleengTransaction(
        offerId = offerId,
        offerTitle = offerTitle,
        transactionPriceExclTax = transactionPriceExclTax,
        transactionPriceInclTax = transactionPriceInclTax,
        transactionCurrency = transactionCurrency,
        transactionId = transactionId,
        transactionDate = transactionDate
    )
}
