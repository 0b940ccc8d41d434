/*
 * Maps Cleeng profile and offer DTOs to domain objects, turning null strings into empty strings
 * and absent or negative numbers into -1 sentinels. An offer is built only when both offerId and
 * status are non-blank; otherwise its mapping yields null. For example, an offer with status
 * "active" but a blank offerId yields null, while one with a negative totalPrice is kept with
 * price -1.0.
 */
package obraria.ott.api.dto.toDomain

import obraria.ott.api.domain.profile.OttProfile.OttCleengProfile
import obraria.ott.api.domain.profile.cleeng.OttCleengOffer
import obraria.ott.api.dto.profile.DtoCleengOffer
import obraria.ott.api.dto.profile.DtoCleengProfile

/**
 * mapNotNull drops offers whose mapping returned null, and a null offers list becomes an empty
 * list. A missing captureStatus stays null instead of getting a placeholder.
 */
fun DtoCleengProfile.toDomain() = OttCleengProfile(
    id = id?.positiveOrNull() ?: -1L,
    email = email.orEmpty(),
    firstName = firstName.orEmpty(),
    lastName = lastName.orEmpty(),
    country = country.orEmpty(),
    registrationDate = regDate.orEmpty(),
    lastLoginDate = lastLoginDate.orEmpty(),
    lastUserIpLocation = lastUserIp.orEmpty(),
    externalId = externalId.orEmpty(),
    offers = offers?.mapNotNull { offer -> offer.toDomain() } ?: emptyList(),
    captureStatus = captureStatus?.toDomain()
)

/**
 * Returns null if there are not enough fields filled.
 */
fun DtoCleengOffer.toDomain() =
    offerId
        ?.takeIf { it.isNotBlank() }
        ?.let { offerId ->
            status
                ?.takeIf { it.isNotBlank() }
                ?.let { status ->
                    OttCleengOffer(
                        id = offerId,
                        status = status,
                        subscriptionId = subscriptionId?.positiveOrNull() ?: -1,
                        startedAt = startedAt?.positiveOrNull() ?: -1L,
                        expiresAt = expiresAt?.positiveOrNull() ?: -1L,
                        nextPaymentPrice = nextPaymentPrice?.positiveOrNull() ?: -1.0F,
                        nextPaymentCurrency = nextPaymentCurrency.orEmpty(),
                        nextPaymentAt = nextPaymentAt?.positiveOrNull() ?: -1L,
                        paymentGateway = paymentGateway.orEmpty(),
                        paymentGatewayName = paymentMethod.orEmpty(),
                        paymentId = externalPaymentId.orEmpty(),
                        offerTitle = offerTitle.orEmpty(),
                        offerType = offerType.orEmpty(),
                        period = period.orEmpty(),
                        price = totalPrice?.positiveOrNull() ?: -1.0F,
                        inTrial = inTrial ?: false
                    )
                }
        }
