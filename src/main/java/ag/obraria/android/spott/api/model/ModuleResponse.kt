/*
 * Wraps one MixedContent module together with optional metadata.
 */
package ag.obraria.android.spott.api.model

data class ModuleResponse(
    val data: Module.MixedContent,
    val meta: Meta?,
)
