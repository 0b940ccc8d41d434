package ag.obraria.ott.core.api.model

/**
 * The body of the legacy "mobileapp-config" call (ApiService.getConfig) and of
 * UserProvider.onConfigLoaded. The app's settings come from OttApi.getSettings; nothing reads a
 * field of this one.
 */
class Config
