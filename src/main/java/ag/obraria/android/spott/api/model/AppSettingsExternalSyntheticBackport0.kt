/*
 * Declares an empty class with no fields, methods or state.
 */
package ag.obraria.android.spott.api.model

class AppSettingsExternalSyntheticBackport0 {
}
