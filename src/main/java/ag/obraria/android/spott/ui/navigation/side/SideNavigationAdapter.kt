/*
 * Shows the side navigation as a RecyclerView list of mixed rows. Each Row subclass fixes a Type.
 * getItemViewType gives that Type's id to RecyclerView, onCreateViewHolder picks the matching view
 * holder from that id, and onBindViewHolder casts the row back to its subclass by the holder's
 * class. Changing rows, selectedItem or styling redraws the whole list.
 */
package ag.obraria.android.spott.ui.navigation.side

import ag.obraria.android.spott.api.model.NavItem
import ag.obraria.android.spott.api.model.Styling
import ag.obraria.android.spott.api.model.Translations
import ag.obraria.android.spott.databinding.NavigationSideToggleItemBinding
import ag.obraria.android.spott.databinding.NavigationSideVersionBinding
import ag.obraria.android.spott.ui.navigation.side.viewholder.SideNavigationBlockTitleViewHolder
import ag.obraria.android.spott.ui.navigation.side.viewholder.SideNavigationNavViewHolder
import ag.obraria.android.spott.ui.navigation.side.viewholder.SideNavigationSocialViewHolder
import ag.obraria.android.spott.ui.navigation.side.viewholder.SideNavigationToggleViewHolder
import ag.obraria.android.spott.ui.navigation.side.viewholder.SideNavigationVersionViewHolder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class SideNavigationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replacing the list rebinds every row, since there is no per-item diff.
     */
    var rows: List<Row> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * This value is passed to every Nav holder on bind, so a change has to rebind all rows. It
     * stays -1 until assigned.
     */
    var selectedItem = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var styling: Styling? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Each viewType comes from getItemViewType. A new Type entry needs a branch here, or creating
     * its holder throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            Type.BLOCK_TITLE.id -> SideNavigationBlockTitleViewHolder(parent)
            Type.NAV.id -> SideNavigationNavViewHolder(parent)
            Type.SOCIAL.id -> SideNavigationSocialViewHolder(parent)
            Type.TOGGLE.id -> SideNavigationToggleViewHolder(NavigationSideToggleItemBinding.inflate(inflater, parent, false))
            Type.VERSION.id -> SideNavigationVersionViewHolder(NavigationSideVersionBinding.inflate(inflater, parent, false))
            else -> throw IllegalArgumentException("Type not found")
        }
    }

    /**
     * The casts hold because each holder was created from the same row's type id. A holder of any
     * other class is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SideNavigationBlockTitleViewHolder -> holder.bind(this.rows[position] as Block, styling)
            is SideNavigationNavViewHolder -> holder.bind(this.rows[position] as Nav, selectedItem, styling)
            is SideNavigationSocialViewHolder -> holder.bind(this.rows[position] as Social)
            is SideNavigationToggleViewHolder -> holder.bind(this.rows[position] as Toggle)
            is SideNavigationVersionViewHolder -> holder.bind(this.rows[position] as Version)
        }
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = rows[position].type.id

    class Block(val title: Translations<String>) : Row(Type.BLOCK_TITLE)

    /**
     * children defaults to empty. For an empty list the expand/collapse manager hides the arrow
     * and keeps the child container collapsed.
     */
    class Nav(
        val navItem: NavItem,
        val children: List<NavItem> = listOf()
    ) : Row(Type.NAV)

    /**
     * The name is fully qualified to tell the model class apart from this nested Social row.
     */
    class Social(val socialItems: List<ag.obraria.android.spott.api.model.Social>) : Row(Type.SOCIAL)

    class Toggle(val title: String, val isChecked: Boolean, val onCheckedChangeListener: (isChecked: Boolean) -> Unit) : Row(Type.TOGGLE)

    class Version : Row(Type.VERSION)

    abstract class Row(val type: Type)

    /**
     * The ids also serve as RecyclerView view types, so they must stay distinct.
     */
    enum class Type(val id: Int) {
        BLOCK_TITLE(0),
        NAV(1),
        SOCIAL(2),
        TOGGLE(3),
        VERSION(4)
    }
}
