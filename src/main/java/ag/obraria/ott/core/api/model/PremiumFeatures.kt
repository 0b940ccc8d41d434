/*
 * Lists named premium features, each with a flag for whether access is granted.
 */
package ag.obraria.ott.core.api.model

data class PremiumFeatures (
    val features: List<Feature>?
) {

    data class Feature (
        val name: String,
        val access_granted: Boolean
    )
}
