/*
 * Six independent nullable strings; any combination may be absent.
 */
package ag.obraria.ott.api.domain.module

data class OttModuleContentBoxFields(
    val field1: String?,
    val field2: String?,
    val field3: String?,
    val field4: String?,
    val field5: String?,
    val field6: String?,
)
