/*
 * Describes one portal by id and name; default and countries may be null.
 */
package ag.obraria.android.spott.api.model

data class Portal(
	val id: Int,
	val portal: String,
	val default: Boolean?,
	val countries: List<String>?
)
