/*
 * Pairs one required MixedContent module with optional Meta, which may be null.
 */
package ag.obraria.ott.core.api.model

data class ModuleResponse(
        val data: Module.MixedContent,
        val meta: Meta?
)
