/*
 * Teaser tile view that inflates its own binding, then colors a gradient and its text from the app
 * styling. bindVideo shows the three content-box fields when they are given, with dates formatted
 * in the app time zone. Otherwise it shows the default fields area. Channel and collection
 * bindings always show the default area. The accessor overrides give the base class the binding's
 * views and return null for the live badge and the base gradient.
 */
package com.seltatix.teaser

import ag.obraria.ott.api.domain.content.OttCollection
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.toColorIntOrNull
import ag.obraria.ott.core.api.model.Channel
import ag.obraria.ott.core.ui.contentboxfields.OttContentBoxFieldsParser
import ag.obraria.ott.core.ui.module.item.teaser.ModuleTeaserItemView

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.seltatix.databinding.BtnTeaserItemBinding

class BTNTeaserItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ModuleTeaserItemView(context, attrs, defStyleAttr) {

    private val binding: BtnTeaserItemBinding

    init {
        // The binding has to be assigned before the title(), description() and category() calls
        // below, since those read it. The inflated layout is attached to this view.
        binding = BtnTeaserItemBinding.inflate(LayoutInflater.from(context), this, true)
        val orientation = GradientDrawable.Orientation.TOP_BOTTOM
        val colorsHex = context.getApp().styling?.primaryColor
        // The gradient fades from transparent at the top to the primary color at the bottom. It is
        // skipped when the styling or the color is missing, or when the color converts to null.
        colorsHex?.toColorIntOrNull()?.let { primaryColor ->
            val colors = intArrayOf(Color.TRANSPARENT, primaryColor)
            val ovalDrawable = GradientDrawable(orientation, colors)
            binding.btnCustomGradient.setBackground(ovalDrawable)
        }

        val textColorHex = context.getApp().styling?.textColor
        // Title, description and category share one text color, and all are left unchanged when no
        // valid color is found.
        textColorHex?.toColorIntOrNull()?.let { textColor ->
            title()?.setTextColor(textColor)
            description()?.setTextColor(textColor)

            category()?.setTextColor(textColor)
        }

        val showCategory = context.getApp().moduleTeaserUiDelegate.showCategory()
        // Category visibility comes from the app's teaser delegate when the view is created.
        category()?.visibility = if (showCategory) View.VISIBLE else View.GONE
    }

    override fun bindVideo(video: OttVideo, contentBoxFields: OttModuleContentBoxFields?) {
        // Both areas' visibilities are set on every bind, so the view never keeps the other state
        // from an earlier bind.
        if (contentBoxFields != null) {
            binding.contentBoxFields.visibility = VISIBLE
            binding.fields.visibility = GONE
            val timeZone = context.getApp().timeZone
            val timeZoneName = context.getApp().timeZoneName
            val baseTimePattern = if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"
            val timePattern =
                "MM/dd/yyyy " + if (timeZoneName.isNotBlank()) "$baseTimePattern '$timeZoneName'" else baseTimePattern

            // The non-null assertion throws if the app has no time zone.
            OttContentBoxFieldsParser(video, contentBoxFields, timeZone!!, "MM/dd/yyyy", timePattern).run {
                binding.field1.text = get(OttContentBoxFieldsParser.Field.Field1)
                binding.field2.text = get(OttContentBoxFieldsParser.Field.Field2)
                binding.field3.text = get(OttContentBoxFieldsParser.Field.Field3)
            }
            // The early return keeps the default-area visibility below from overriding the
            // content-box state.
            return
        }
        binding.contentBoxFields.visibility = GONE
        binding.fields.visibility = VISIBLE
    }

    override fun bindChannel(channel: Channel) {
        binding.contentBoxFields.visibility = GONE
        binding.fields.visibility = VISIBLE
    }

    override fun bindCollection(collection: OttCollection) {
        binding.contentBoxFields.visibility = GONE
        binding.fields.visibility = VISIBLE
    }

    override fun image(): ImageView = binding.image
    override fun title(): TextView? = binding.title
    override fun description(): TextView? = binding.description
    override fun category(): TextView? = binding.category
    override fun badgeLive(): View? = null
    override fun badgesContainer(): ViewGroup = binding.badgesContainer
    override fun gradient(): View? = null

}
