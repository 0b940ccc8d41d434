/*
 * Drives a schedule RecyclerView from a mixed list of Row objects, each tagged with a Type whose
 * id is also the RecyclerView view type. getItemViewType reads the row's type id, and
 * onCreateViewHolder maps that id to a view holder. onBindViewHolder then casts the row at that
 * position to the class that holder expects. Assigning rows swaps the whole list and redraws it,
 * so editing an existing list in place starts no refresh.
 */
package ag.obraria.ott.core.ui.schedule

import ag.obraria.ott.api.domain.content.OttEvent
import ag.obraria.ott.api.domain.content.OttVideo
import ag.obraria.ott.api.domain.filter.OttFilter
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.DateTime
import org.joda.time.LocalDate

class ScheduleAdapter @JvmOverloads constructor(
    private val showMediaType: Boolean = false,
    private val isEventSchedule: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var rows: List<Row> = arrayListOf<Row>()
        set(value) {
            field = value
            // This redraws the whole list without diffing, so every visible holder is bound again
            // after any assignment.
            notifyDataSetChanged()
        }

    /**
     * Each id must be unique and must have a branch in onCreateViewHolder. A row whose id has no
     * branch there throws IllegalArgumentException when it is shown.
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
        ADD_TO_CALENDAR(9),
        OTT_SCHEDULE_FILTER(10)
    }

    interface Row {
        val type: Type
    }

    class Video(val video: OttVideo, val scheduleListener: ScheduleEventListener?) : Row {
        override val type: Type
            get() = Type.VIDEO
    }

    /**
     * pastEvents, date and minDate are var, so the filter state can change after the row is in the
     * list. firstDayOfWeek defaults to 2.
     */
    class Filter(
        val listener: ScheduleFilterChangeListener,
        var pastEvents: Boolean,
        var date: LocalDate?,
        var minDate: LocalDate? = null,
        val maxDate: LocalDate? = null,
        val firstDayOfWeek: Int = 2
    ) : Row {
        override val type: Type
            get() = Type.FILTER
    }

    /**
     * filter may be null, and selectedId can be changed after creation.
     */
    class SchoolFilter(
        val listener: ScheduleFilterChangeListener,
        val filter: OttFilter?,
        var selectedId: Int?
    ) : Row {
        override val type: Type
            get() = Type.SCHOOL_FILTER
    }

    class SportFilter(
        val listener: ScheduleFilterChangeListener,
        val filter: OttFilter?,
        var selectedId: Int?
    ) : Row {
        override val type: Type
            get() = Type.SPORT_FILTER
    }

    /**
     * Unlike SchoolFilter and SportFilter, this row needs a non-null filter.
     */
    class OttScheduleFilter(
        val listener: ScheduleFilterChangeListener,
        val filter: OttFilter,
        var selectedId: Int?,
        var title: String? = null
    ) : Row {
        override val type: Type
            get() = Type.OTT_SCHEDULE_FILTER
    }

    class Empty(val text: String) : Row {
        override val type: Type
            get() = Type.EMPTY
    }

    class Event(val event: OttEvent, val clickListener: OnEventClickListener? = null) : Row {
        override val type: Type
            get() = Type.EVENT
    }

    class Header(val text: String, val subText: String? = null) : Row {
        override val type: Type
            get() = Type.HEADER
    }

    class Date(val dateTime: DateTime) : Row {
        override val type: Type
            get() = Type.DATE
    }

    /**
     * This row carries no data and is shown only through its type.
     */
    class Divider : Row {
        override val type: Type
            get() = Type.DIVIDER
    }

    class AddToCalendarButton(val onClick: () -> Unit) : Row {
        override val type: Type
            get() = Type.ADD_TO_CALENDAR
    }

    /**
     * The constructor flags reach only the holders that take them: isEventSchedule goes to the
     * filter holder and showMediaType to the event holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            Type.VIDEO.id -> ScheduleVideoViewHolder(parent)
            Type.DATE.id -> ScheduleDateViewHolder(parent)
            Type.FILTER.id -> ScheduleFilterViewHolder(parent, isEventSchedule)
            Type.EMPTY.id -> ScheduleEmptyViewHolder(parent)
            Type.EVENT.id -> ScheduleEventViewHolder(parent, showMediaType)
            Type.HEADER.id -> ScheduleHeaderViewHolder(parent)
            Type.DIVIDER.id -> ScheduleDividerViewHolder(parent)
            Type.SCHOOL_FILTER.id -> ScheduleSchoolFilterViewHolder(parent)
            Type.SPORT_FILTER.id -> ScheduleSportFilterViewHolder(parent)
            Type.ADD_TO_CALENDAR.id -> ScheduleAddToCalendarButtonViewHolder(parent)
            Type.OTT_SCHEDULE_FILTER.id -> OttScheduleFilterViewHolder(parent)
            else -> throw IllegalArgumentException("Type not found")
        }
    }

    /**
     * Dispatch goes by holder class, not row type. Each cast is sound only while getItemViewType
     * and onCreateViewHolder agree for that position; otherwise it throws ClassCastException. A
     * holder class missing here is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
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
            is OttScheduleFilterViewHolder -> holder.bind(rows[position] as OttScheduleFilter)
        }
    }

    override fun getItemCount() = rows.size

    /**
     * For example, a Header row returns 5, which onCreateViewHolder turns into a
     * ScheduleHeaderViewHolder.
     */
    override fun getItemViewType(position: Int) = rows[position].type.id
}
