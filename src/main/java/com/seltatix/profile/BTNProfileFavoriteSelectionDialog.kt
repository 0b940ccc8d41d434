/*
 * Shows a dialog of checkable strings whose working selection starts as a copy of the given one.
 * setData hands that same mutable list to the adapter, so taps reported through onItemClick change
 * it in place and redrawn rows reflect them. Submitting passes the list to the listener and
 * dismisses the dialog. When attached, the window is sized to a share of the screen width.
 */
package com.seltatix.profile

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.view.WindowManager
import com.seltatix.databinding.BtnFavoriteSelectionDialogBinding
import com.seltatix.databinding.BtnFavoriteSelectionItemBinding

class BTNProfileFavoriteSelectionDialog(
    context: Context
) : Dialog(context), BTNProfileFavoriteSelectionAdapter.OnItemCLickListener {

    var listener: BTNProfileFavoriteSelectionListener? = null
    private var items: List<String> = listOf()
    private var selected: MutableList<String> = mutableListOf()

    private val binding = BtnFavoriteSelectionDialogBinding.inflate(layoutInflater)

    fun setData(items: List<String>, selected: List<String>) {
        this.items = items
        this.selected = selected.toMutableList()
        binding.listView.adapter = BTNProfileFavoriteSelectionAdapter(context, items, this.selected, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.btnSubmit.setOnClickListener {
            listener?.onSubmitClick(selected)
            dismiss()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setWidthPercent(this)
    }

    /**
     * Adds or removes only when the state actually changes, so repeated taps never add an item
     * twice.
     */
    override fun onItemClick(binding: BtnFavoriteSelectionItemBinding, item: String, selected: Boolean) {
        if (selected && !this.selected.contains(item)) {
            this.selected.add(item)
        } else if (!selected && this.selected.contains(item)) {
            this.selected.remove(item)
        }
    }

    /**
     * Width is a share of the full display width from system metrics, for example 1080 px at 80
     * percent gives 864 px, while height wraps the content.
     */
    private fun setWidthPercent(dialog: Dialog, percentage: Int = 80) {
        val dm = Resources.getSystem().displayMetrics
        val rect = dm.run { Rect(0, 0, widthPixels, heightPixels) }
        val percent = percentage.toFloat() / 100
        val dialogWindowWidth = (rect.width() * percent)
        dialog.window?.setLayout(dialogWindowWidth.toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }
}
