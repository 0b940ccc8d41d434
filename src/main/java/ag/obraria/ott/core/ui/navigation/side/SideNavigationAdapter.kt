/*
 * Shows the side menu as a flat RecyclerView list of typed rows. Each Row subclass fixes its Type,
 * and getItemViewType returns that Type's id. onCreateViewHolder maps the id back to a holder
 * class, and onBindViewHolder casts the row by holder class. Assigning rows, selectedItem or
 * styling redraws the whole list, so callers may set them in any order.
 */
package ag.obraria.ott.core.ui.navigation.side

import ag.obraria.ott.api.domain.config.settings.OttSocialMedia
import ag.obraria.ott.core.api.model.NavItem
import ag.obraria.ott.core.api.model.Styling
import ag.obraria.ott.core.databinding.NavigationSideToggleItemBinding
import ag.obraria.ott.core.databinding.NavigationSideVersionBinding
import ag.obraria.ott.core.ui.navigation.side.viewholder.SideNavigationBlockTitleViewHolder
import ag.obraria.ott.core.ui.navigation.side.viewholder.SideNavigationNavViewHolder
import ag.obraria.ott.core.ui.navigation.side.viewholder.SideNavigationSocialViewHolder
import ag.obraria.ott.core.ui.navigation.side.viewholder.SideNavigationToggleViewHolder
import ag.obraria.ott.core.ui.navigation.side.viewholder.SideNavigationVersionViewHolder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class SideNavigationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * There is no diffing here, so each assignment rebinds every row.
     */
    var rows: List<SideNavigationAdapter.Row> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * -1 is the value before anything is selected; it is passed as is to nav holders, which
     * compare it themselves.
     */
    var selectedItem: Int = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var styling: Styling? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // An id with no branch throws, so a new Type needs a case here and a matching case in
        // onBindViewHolder.
        return when (viewType) {
            Type.BLOCK_TITLE.id -> SideNavigationBlockTitleViewHolder(parent)
            Type.NAV.id -> SideNavigationNavViewHolder(parent)
            Type.SOCIAL.id -> SideNavigationSocialViewHolder(parent)
            Type.TOGGLE.id -> SideNavigationToggleViewHolder(NavigationSideToggleItemBinding.inflate(inflater, parent, false))
            Type.VERSION.id -> SideNavigationVersionViewHolder(NavigationSideVersionBinding.inflate(inflater, parent, false))
            else -> throw IllegalArgumentException("Type not found")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts hold because each Row subclass passes its own Type to Row, so the holder
        // created for a position's type id always matches that row's class.
        when (holder) {
            is SideNavigationBlockTitleViewHolder -> holder.bind(rows[position] as Block, styling)
            is SideNavigationNavViewHolder -> holder.bind(rows[position] as Nav, selectedItem, styling)
            is SideNavigationSocialViewHolder -> holder.bind(rows[position] as Social)
            is SideNavigationToggleViewHolder -> holder.bind(rows[position] as Toggle)
            is SideNavigationVersionViewHolder -> holder.bind(rows[position] as Version)
        }
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun getItemViewType(position: Int): Int {
        return rows[position].type.id
    }

    /**
     * Abstract, so rows only ever hold the subclasses below, each tied to exactly one Type.
     */
    abstract class Row(val type: Type)

    class Block(val title: String) : Row(Type.BLOCK_TITLE)

    /**
     * children defaults to empty for an entry with no sub-items.
     */
    class Nav(val navItem: NavItem, val children: List<NavItem> = emptyList()) : Row(Type.NAV)

    class Social(val socialItems: List<OttSocialMedia>) : Row(Type.SOCIAL)

    class Toggle(val title: String, val isChecked: Boolean, val onCheckedChangeListener: (Boolean) -> Unit) : Row(Type.TOGGLE)

    class Version : Row(Type.VERSION)

    /**
     * ids double as RecyclerView view types and must stay distinct, because onCreateViewHolder
     * maps each id to exactly one holder class.
     */
    enum class Type(val id: Int) {
        BLOCK_TITLE(0),
        NAV(1),
        SOCIAL(2),
        TOGGLE(3),
        VERSION(4)
    }
}
