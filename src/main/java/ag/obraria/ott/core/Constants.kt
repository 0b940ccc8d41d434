/*
 * Top-level string keys and integer codes: the 4000x values are named for user session events, and
 * the 5000x values for starting products, login or registration.
 */
package ag.obraria.ott.core

const val EventId = "EventId"

const val PageId = "PageId"

const val Event = "Event"

const val OverlayPage = "OverlayPage"

const val Sku = "sku"

const val InitializedLanguage = "InitializedLanguage"

const val SelectedLanguage = "SelectedLanguage"

/**
 * The stored key ends in _2, unlike the constant's name, so code that reads it must use this
 * constant rather than the bare name.
 */
const val InitializedPortal = "InitializedPortal_2"

const val SelectedPortalName = "SelectedPortalName"

const val SelectedNavigationItem = "SelectedNavigationItem"

const val UserEventLoggedInResultCode = 40001

const val UserEventLoggedOutResultCode = 40002

const val UserEventRegisteredResultCode = 40003

const val UserEventPurchaseValidatedResultCode = 40004

const val UserStartProductsResultCode = 50001

const val UserStartLoginResultCode = 50002

const val UserStartRegisterResultCode = 50003

const val UserRequestCode = 3001
