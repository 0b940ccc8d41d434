/*
 * Models filter controls as a sealed type with two shapes: tabs, and drop-down groups of items.
 * The companion build turns the API's OttFilter list into one DropDown, one group per filter,
 * keeping its name, title and relation.
 */
package ag.obraria.ott.core.api.model

import ag.obraria.ott.api.domain.filter.OttFilter

sealed class Filter {

    companion object {
        /**
         * Returns a DropDown for any input, with an empty group list for an empty input; Tabs is
         * never produced here.
         */
        fun build(filters: List<OttFilter>): Filter {
            return DropDown(
                filters.map {
                    DropDown.Group(
                        it.name,
                        it.title,
                        it.relation,
                        it.values.map { value ->
                            DropDown.Item(
                                value.id,
                                value.title,
                                mapOf(it.queryParam to value.id.toString())
                            )
                        }
                    )
                }
            )
        }
    }

    data class Tabs(
        val items: List<Item>?
    ) : Filter() {
        data class Item(
            val id: Int,
            val title: String
        )
    }

    data class DropDown(
        val groups: List<Group>?
    ) : Filter() {
        data class Group(
            val name: String?,
            val title: String,
            val relation: String?,
            val items: List<Item>?
        )

        data class Item(
            val id: Int,
            val title: String,
            val params: Map<String, String>?
        )
    }

}
