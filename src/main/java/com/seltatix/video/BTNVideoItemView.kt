/*
 * Renders one video tile in either a horizontal or a vertical layout, chosen once at construction
 * and fixed for the view's life. In the horizontal layout, when content-box fields are supplied, a
 * parser fills the title, description and date slots; without them only a date is shown. The
 * vertical layout builds an away-home matchup title, a category line, a description and a start
 * time in the app's time zone, showing the category or the description depending on whether both
 * competitors exist.
 */
package com.seltatix.video

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.module.OttModuleContentBoxFields
import ag.obraria.ott.core.app
import ag.obraria.ott.core.ui.contentboxfields.OttContentBoxFieldsParser
import ag.obraria.ott.core.ui.contentboxfields.OttContentBoxFieldsParser.Field
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosItemView

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.seltatix.R

import org.joda.time.DateTime

class BTNVideoItemView(context: Context, private val horizontal: Boolean) :
    ModuleVideosItemView(context) {

    /**
     * The layout is inflated into this view before any lookup, so the find methods below resolve
     * against whichever layout was picked; an id absent from that layout yields null and its step
     * is skipped.
     */
    init {
        View.inflate(
            context,
            if (horizontal) R.layout.btn_video_item
            else R.layout.btn_video_item_vertical,
            this
        )
    }

    override fun image(): ImageView? = findViewById(R.id.image)

    override fun liveOverlay(): View? = findViewById(ag.obraria.ott.core.R.id.liveOverlay)

    override fun badges(): FrameLayout = findViewById(R.id.badges)

    override fun bind(v: OttVideo, contentBoxFields: OttModuleContentBoxFields?) {
        val timeZone = context.app.timeZone
        val timeZoneName = context.app.timeZoneName

        // Example: on a 24-hour device with a zone name of EST, the pattern becomes HH:mm 'EST' |
        // M/d/yyyy, where the single quotes make the name literal text.
        var pattern = if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"
        if (timeZoneName.isNotBlank()) pattern += " '${timeZoneName}'"
        pattern += " | M/d/yyyy"

        // Both competitors are required; a single one counts as no matchup.
        val hasBothCompetitors = v.event?.homeCompetitor != null && v.event?.awayCompetitor != null

        val time = DateTime(v.startTime).withZone(timeZone)
        if (horizontal) {
            if (contentBoxFields != null) {
                // The parser receives a date-only pattern and the full time pattern built above;
                // fields one to three fill title, description and date in that order.
                OttContentBoxFieldsParser(v, contentBoxFields, timeZone!!, "M/d/yyyy", pattern).also { parser ->
                    title()?.also {
                        it.maxLines = 2
                        it.text = parser.get(Field.Field1)
                    }
                    description()?.also {
                        it.text = parser.get(Field.Field2)
                    }
                    findViewById<TextView>(R.id.date)?.also {
                        it.text = parser.get(Field.Field3)
                    }
                }
            } else {
                findViewById<TextView>(R.id.date)?.also {
                    it.text = time.toString("M/d/yyyy")
                }
            }
        } else {
            title()?.also {
                it.maxLines = 2
                // Without both competitors the title text is not set here.
                if (hasBothCompetitors)
                    it.text = "${v.event?.awayCompetitor?.name} - ${v.event?.homeCompetitor?.name}"
            }
            findViewById<TextView>(R.id.category)?.also {
                // Joins whichever category titles exist, giving A | B or just A.
                it.text = listOfNotNull(v.event?.category2?.title, v.event?.category3?.title)
                    .joinToString(" | ")
                // The category line and the description below use opposite visibility, so exactly
                // one of them shows.
                it.visibility = if (hasBothCompetitors) View.VISIBLE else View.GONE
            }
            findViewById<TextView>(R.id.description)?.also {
                it.maxLines = 1
                it.text = v.description
                it.visibility = if (hasBothCompetitors) View.GONE else View.VISIBLE
            }
            findViewById<TextView>(R.id.date)?.also {
                it.text = time.toString(pattern)
            }
        }
    }

    override fun title(): TextView? = findViewById(R.id.title)

    override fun description(): TextView? = findViewById(R.id.description)
}
