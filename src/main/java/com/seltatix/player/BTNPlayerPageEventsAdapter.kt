/*
 * Shows channels followed by videos in one list, as channel items (type 0) or video boxes (type
 * 1). Setting either list rebuilds the combined items and refreshes the whole list.
 */
package com.seltatix.player

import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.core.api.model.Channel
import ag.obraria.ott.core.ui.module.item.channel.ModuleChannelItemViewHolder
import ag.obraria.ott.core.ui.module.item.video.ModuleVideosBoxItemViewHolder

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class BTNPlayerPageEventsAdapter(private val horizontal: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = mutableListOf<Any>()
    var channels = emptyList<Channel>()
        set(value) {
            field = value
            createItems()
            notifyDataSetChanged()
        }
    var videos = emptyList<OttVideo>()
        set(value) {
            field = value
            createItems()
            notifyDataSetChanged()
        }
    /**
     * A channel whose id equals this gets its badges bound as selected.
     */
    var selectedChannelId = 0
    var selectedVideoId = 0

    private fun createItems() {
        items.clear()
        // Channels always come first. With 2 channels and 3 videos, positions 0–1 are channels and
        // 2–4 are videos.
        items.addAll(channels)
        items.addAll(videos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            0 -> ModuleChannelItemViewHolder(parent, horizontal)
            // The third argument is always the opposite of horizontal.
            1 -> ModuleVideosBoxItemViewHolder(parent, horizontal, !horizontal)
            else -> throw IllegalArgumentException("ViewType $viewType not supported")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ModuleChannelItemViewHolder -> {
                (items[position] as Channel).let {
                    // Only badges are bound for channels; the selection check runs on every bind.
                    holder.bindBadges(it.id == selectedChannelId)
                }
            }
            is ModuleVideosBoxItemViewHolder -> {
                (items[position] as OttVideo).let {
                    holder.bind(it, null)
                }
            }
        }
    }

    override fun getItemCount() = items.size

    /**
     * Anything that is not a Channel counts as a video, which matches the cast in onBindViewHolder
     * because items holds only channels and videos.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is Channel -> 0
        else -> 1
    }

}
