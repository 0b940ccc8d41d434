/*
 * Feeds the bottom navigation grid: it holds the items, the selected id and the styling, and binds
 * each item through BottomNavigationViewHolder with a flag for schedule targets. Every setter
 * except navigation triggers a full rebind, so navigation has to be set before navItems for fresh
 * bindings to see it.
 */
package ag.obraria.ott.core.ui.navigation.bottom

import ag.obraria.ott.api.domain.config.navigation.OttNavigation
import ag.obraria.ott.api.domain.config.navigation.OttNavigationBottomItem
import ag.obraria.ott.core.api.model.Styling
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class BottomNavigationAdapter(private val maxItems: Int) :
    RecyclerView.Adapter<BottomNavigationViewHolder>() {
    
    var navigation: OttNavigation? = null
    
    var styling: Styling? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    
    var navItems: List<OttNavigationBottomItem> = emptyList()
        set(value) {
            // Caps the list, e.g. seven items with maxItems 5 keep only the first five.
            field = value.take(maxItems)
            notifyDataSetChanged()
        }
    
    var selectedItem: Int = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomNavigationViewHolder {
        return BottomNavigationViewHolder(parent)
    }
    
    override fun getItemCount(): Int {
        return navItems.size
    }
    
    override fun onBindViewHolder(holder: BottomNavigationViewHolder, position: Int) {
        val bottomItem = navItems[position]
        // selectedItem holds an item id, not an adapter position.
        val bottomItemSelected = selectedItem == bottomItem.id
        var isLive = false
        
        // Checks whether the matching navigation item targets the schedule
        navigation?.items?.firstOrNull { it.id == bottomItem.id }?.target?.let {
            // A substring match, so any target containing "schedule" marks the item as live.
            if (it.contains("schedule")) {
                isLive = true
            }
        }
        holder.bind(bottomItem, bottomItemSelected, styling, isLive)
    }
}
