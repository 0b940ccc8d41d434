package ag.obraria.ott.api.dto.content.promo

/**
 * A vertical promotion element carries the vertical promotion settings.
 */
typealias DtoPromoSettings = DtoVerticalPromotionSettings
