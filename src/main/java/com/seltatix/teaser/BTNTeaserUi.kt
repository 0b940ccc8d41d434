/*
 * Configures teaser modules to use BTNTeaserItemView rows with one-line descriptions and no
 * category. It also formats badge text in the app time zone: announced streams show month/day with
 * a time, and VOD items show the full date.
 */
package com.seltatix.teaser

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.getApp
import ag.obraria.ott.core.ui.module.item.teaser.ModuleTeaserItemView
import ag.obraria.ott.core.ui.module.item.teaser.OTTModuleTeaserUi

import android.content.Context
import android.text.format.DateFormat

import org.joda.time.DateTime

class BTNTeaserUi : OTTModuleTeaserUi() {
    override fun createItem(context: Context): ModuleTeaserItemView =
        BTNTeaserItemView(context).apply {
            // Only a positive limit is applied to the description view. Here the limit is 1.
            if (descriptionMaxLines > 0) {
                description()?.maxLines = descriptionMaxLines
            }
        }

    override val descriptionMaxLines: Int
        get() = 1

    /**
     * This formats the start time as month/day, a literal pipe, then the time, with the quoted
     * zone name when one is set. It uses a 24-hour or 12-hour clock depending on the device
     * setting.
     */
    override fun getBadeStreamAnnouncedText(context: Context, v: OttVideo): String =
        v.let {
            val timeZone = context.getApp().timeZone
            val timeZoneName = context.getApp().timeZoneName
            val baseTimePattern = if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"
            val timePattern =
                if (timeZoneName.isNotBlank()) "$baseTimePattern '$timeZoneName'" else baseTimePattern

            DateTime(it.startTime)
                .withZone(timeZone)
                .toString("M/d '|' $timePattern")
        }

    /**
     * The VOD badge shows only month/day/year in the app zone, with no time.
     */
    override fun getBadeVODText(context: Context, v: OttVideo): String =
        context.getApp().timeZone.let { timeZone ->
            DateTime(v.startTime)
                .withZone(timeZone)
                .toString("M/d/yyyy")
        }


    override fun showCategory(): Boolean = false
}
