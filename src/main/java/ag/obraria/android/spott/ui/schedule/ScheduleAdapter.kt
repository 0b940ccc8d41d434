/*
 * Drives a RecyclerView over a mixed list of Row objects that together make up the schedule
 * screen. Each Row reports a Type, and that Type's id is used as the view type. onCreateViewHolder
 * maps the id to a holder class, and onBindViewHolder casts the row at that position back to the
 * matching Row class. Each kind of row therefore needs a Type entry, a create branch and a bind
 * branch that agree with each other. Assigning a new rows list refreshes the whole list.
 */
package ag.obraria.android.spott.ui.schedule

import ag.obraria.android.spott.api.model.CatalogueCategory
import ag.obraria.android.spott.api.model.ClientMetaData

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar

import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * showMediaType is passed only to event holders.
 */
class ScheduleAdapter(
    private val showMediaType: Boolean = false
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only reassigning the list calls notifyDataSetChanged; adding or removing items in place
     * bypasses the setter, so the view is not told about those changes.
     */
    var rows = mutableListOf<Row>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * An id with no branch throws IllegalArgumentException instead of returning a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            Type.VIDEO.id -> ScheduleVideoViewHolder(parent)
            Type.DATE.id -> ScheduleDateViewHolder(parent)
            Type.FILTER.id -> ScheduleFilterViewHolder(parent)
            Type.EMPTY.id -> ScheduleEmptyViewHolder(parent)
            Type.EVENT.id -> ScheduleEventViewHolder(parent, showMediaType)
            Type.HEADER.id -> ScheduleHeaderViewHolder(parent)
            Type.DIVIDER.id -> ScheduleDividerViewHolder(parent)
            Type.SCHOOL_FILTER.id -> ScheduleSchoolFilterViewHolder(parent)
            Type.SPORT_FILTER.id -> ScheduleSportFilterViewHolder(parent)
            Type.ADD_TO_CALENDAR.id -> ScheduleAddToCalendarButtonViewHolder(parent)
            else -> throw IllegalArgumentException("Type not found")
        }

    /**
     * The holder's class decides which cast is used, so a Row whose type id does not match its
     * class throws ClassCastException here. Date holders receive only the DateTime, not the row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        when (holder) {
            is ScheduleVideoViewHolder -> holder.bind(rows[position] as Video)
            is ScheduleDateViewHolder -> holder.bind((rows[position] as Date).dateTime)
            is ScheduleFilterViewHolder -> holder.bind(rows[position] as Filter)
            is ScheduleEmptyViewHolder -> holder.bind(rows[position] as Empty)
            is ScheduleEventViewHolder -> holder.bind(rows[position] as Event)
            is ScheduleHeaderViewHolder -> holder.bind(rows[position] as Header)
            is ScheduleDividerViewHolder -> holder.bind(rows[position] as Divider)
            is ScheduleSchoolFilterViewHolder -> holder.bind(rows[position] as SchoolFilter)
            is ScheduleSportFilterViewHolder -> holder.bind(rows[position] as SportFilter)
            is ScheduleAddToCalendarButtonViewHolder -> holder.bind(rows[position] as AddToCalendarButton)
            else -> Unit
        }

    override fun getItemCount(): Int = rows.size

    /**
     * This id selects the holder in onCreateViewHolder, and RecyclerView reuses holders only
     * between rows with the same id.
     */
    override fun getItemViewType(position: Int): Int = rows[position].type.id

    /**
     * The ids must stay unique, because equal ids would send two row kinds to the same holder.
     */
    enum class Type(val id: Int) {
        DATE(0),
        VIDEO(1),
        FILTER(2),
        EMPTY(3),
        EVENT(4),
        HEADER(5),
        DIVIDER(6),
        SCHOOL_FILTER(7),
        SPORT_FILTER(8),
        ADD_TO_CALENDAR(9)
    }

    interface Row {
        val type: Type
    }

    class Date(val dateTime: DateTime) : Row {
        override val type = Type.DATE
    }

    /**
     * The API model is written with its full name because this nested Video class hides it inside
     * the adapter.
     */
    class Video(val video: ag.obraria.android.spott.api.model.Video,
                val scheduleListener: ScheduleEventListener?
    ) : Row {
        override val type = Type.VIDEO
    }

    /**
     * pastEvents and date are var, so the filter row's current selection can be changed in place;
     * the week starts on Monday unless told otherwise.
     */
    class Filter(
        val listener: ScheduleFilterChangeListener,
        var pastEvents: Boolean,
        var date: LocalDate?,
        val minDate: LocalDate? = null,
        val maxDate: LocalDate? = null,
        val firstDayOfWeek: Int = Calendar.MONDAY,
    ) : Row {
        override val type = Type.FILTER
    }

    class Empty(val text: String) : Row {
        override val type = Type.EMPTY
    }

    class Event(val event: ag.obraria.android.spott.api.model.Video.Event, val clickListener: OnEventClickListener? = null) : Row {
        override val type = Type.EVENT
    }

    class Header(val text: String, val subText: String? = null) : Row {
        override val type = Type.HEADER
    }

    class Divider() : Row {
        override val type = Type.DIVIDER
    }
    /**
     * selectedId is mutable so the chosen entry can be updated without replacing the row.
     */
    class SchoolFilter(
        val listener: ScheduleFilterChangeListener,
        val data: MutableList<ClientMetaData>,
        var selectedId: Int?
    ) : Row {
        override val type = Type.SCHOOL_FILTER
    }
    class SportFilter(
        val listener: ScheduleFilterChangeListener,
        val data: MutableList<CatalogueCategory>,
        var selectedId: Int?
    ) : Row {
        override val type = Type.SPORT_FILTER
    }

    /**
     * The click action is carried by the row itself, so the holder needs no separate listener.
     */
    class AddToCalendarButton(val onClick: () -> Unit) : Row {
        override val type = Type.ADD_TO_CALENDAR
    }
}
