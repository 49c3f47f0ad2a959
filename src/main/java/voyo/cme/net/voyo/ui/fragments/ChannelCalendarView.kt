/*
 * Shows a carousel of day numbers spanning DAY_RANGE days before and after a reference date, with
 * a header label for the selected day. Each constructor inflates the layout, creates a selection
 * listener and then calls prepareViews. prepareViews installs that listener, rebuilds CalendarData
 * and loads its day numbers and active index into the carousel. Selecting an item refreshes the
 * header and reports the offset from the centre day to DayShiftChangeListener. The host carries
 * the selected position and reference date across recreation through saveInstanceState and
 * restoreInstanceState, and calls updateCurrentDate to rebuild around a new date.
 */
package voyo.cme.net.voyo.ui.fragments

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.dalvirel.maurangecarousel.OnItemSelectedListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.day_carousel.view.*
import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.util.Utils

class ChannelCalendarView : RelativeLayout {
    val inflater: LayoutInflater
    var listener: DayShiftChangeListener? = null

    private val itemSelectedListener: OnItemSelectedListener
    private var calendarData: CalendarData

    constructor(context: Context) : super(context) {
        inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.day_carousel, this, true)

        calendarData = CalendarData.generate()
        // Must be assigned before prepareViews, which hands it to the carousel.
        itemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(item: String?, position: Int) {
                showLabelAt(position)
                listener?.onDayShiftChanged(getCurrentShift())
            }
        }

        // Runs after inflation because it reaches the carousel and header views.
        prepareViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.day_carousel, this, true)

        calendarData = CalendarData.generate()
        itemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(item: String?, position: Int) {
                showLabelAt(position)
                listener?.onDayShiftChanged(getCurrentShift())
            }
        }

        prepareViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.day_carousel, this, true)

        calendarData = CalendarData.generate()
        itemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(item: String?, position: Int) {
                showLabelAt(position)
                listener?.onDayShiftChanged(getCurrentShift())
            }
        }

        prepareViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.day_carousel, this, true)

        calendarData = CalendarData.generate()
        itemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(item: String?, position: Int) {
                showLabelAt(position)
                listener?.onDayShiftChanged(getCurrentShift())
            }
        }
        prepareViews()
    }

    private fun prepareViews() {
        initItemSelectedListener()
        initCalendarData()
    }

    /**
     * A missing bundle or missing keys fall back to position -1, which keeps the carousel's
     * selection, and to the current time as the reference date. The saved milliseconds are written
     * into a fresh Date before the data is rebuilt.
     */
    fun restoreInstanceState(savedInstanceState: Bundle?) {
        val currentCalendarPosition =
                savedInstanceState?.getInt(CALENDAR_CAROUSEL_POSITION, -1) ?: -1
        val currentDate = savedInstanceState?.getLong(DATE_LONG, Calendar.getInstance().timeInMillis)
                ?: Calendar.getInstance().timeInMillis
        val currentCalendar =
                Calendar.getInstance()
                        .time
                        .apply {
                            time = currentDate
                        }

        initCalendarData(currentCalendar, currentCalendarPosition)
    }

    /**
     * Writes the two keys that restoreInstanceState reads. A null bundle saves nothing and is
     * returned as null.
     */
    fun saveInstanceState(outState: Bundle?): Bundle? {
        outState?.putInt(CALENDAR_CAROUSEL_POSITION, calendar.selectedPosition)
        outState?.putLong(DATE_LONG, calendarData.currentDateLong)
        return outState
    }

    /**
     * The position indexes dateLabels, which is valid from 0 to 2*DAY_RANGE.
     */
    fun showLabelAt(position: Int = calendar.selectedPosition) {
        header.text = calendarData.getLabelAtPosition(position)
    }

    private fun initItemSelectedListener() {
        calendar.onItemSelectedListener = itemSelectedListener
    }

    /**
     * Regenerates all day data around currentDate, or around now when it is null, then repositions
     * the carousel using the new items and active indices.
     */
    private fun initCalendarData(currentDate: Date? = null, position: Int = -1) {
        calendarData = CalendarData.generate(currentDate)
        calendar.setItems(calendarData.rangeOfDates.toTypedArray())
        calendar.setActiveIndices(calendarData.activeIndices.toTypedArray())
        initPosition(position)
    }

    private fun initPosition(position: Int) {
        // a negative position keeps the carousel's current selection
        val currentPosition = if (position > -1) position else calendar.selectedPosition

        calendar.selectedPosition = currentPosition
        calendar.scrollToPosition(currentPosition)

        showLabelAt(currentPosition)
    }

    /**
     * Passes no position, so the carousel keeps its selected index while the dates under it
     * change.
     */
    fun updateCurrentDate(newDate: Date) = initCalendarData(newDate)

    /**
     * With DAY_RANGE 7, the centre index 7 gives 0, index 9 gives +2 days and index 0 gives -7.
     */
    fun getCurrentShift() = calendar.selectedPosition - DAY_RANGE

    /**
     * True when Utils reports a nonzero day difference between the reference date and otherDate.
     */
    fun isCurrentDateDifferentFrom(otherDate : Date?) = Utils.getDayDifference(calendarData.currentDate, otherDate) != 0

    /**
     * Precomputes, for the 2*DAY_RANGE+1 days centred on a reference date, a formatted label, a
     * day-of-month string and the index of the reference day.
     */
    private class CalendarData private constructor(date: Date? = null) {

        companion object {
            fun generate(currentDate: Date? = null) = CalendarData(currentDate)
        }

        val currentDate: Date

        val rangeOfDates = ArrayList<String>()
        val activeIndices = ArrayList<Int>()

        val dateLabels = ArrayList<String>()

        init {
            this.currentDate = date ?: Calendar.getInstance().time

            // Both calendars start at the reference date, not the real today. cal walks the range
            // while today stays fixed for comparison.
            val cal = getTodayCalendar()
            val today = getTodayCalendar()
            val sdf = SimpleDateFormat("EEEE, d. MMMM", Locale.getDefault())

            cal.add(Calendar.DAY_OF_MONTH, -DAY_RANGE)

            // The range is inclusive, giving 15 entries for DAY_RANGE 7. For a reference date on
            // the 20th, entries run from "13" to "27" and index 7 is active. Matching on day of
            // month alone works because the span is shorter than any month, so only the centre day
            // matches.
            for (i in 0..DAY_RANGE * 2) {
                dateLabels.add(sdf.format(cal.time)) //label
                rangeOfDates.add(cal.get(Calendar.DAY_OF_MONTH).toString()) //date itself

                if (cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH))
                    activeIndices.add(rangeOfDates.size - 1) //active index of current date

                cal.add(Calendar.DAY_OF_MONTH, 1)
            }
        }

        fun getLabelAtPosition(position: Int) = dateLabels[position]
        val currentDateLong get() = currentDate.time
        /**
         * Returns a new Calendar each call, so shifting it never touches currentDate.
         */
        private fun getTodayCalendar() = Calendar.getInstance().apply { time = currentDate }
    }

    companion object {
        val TAG: String = "ChannelCalendarView.tag"
        /**
         * Number of days shown on each side of the reference date. It is also the centre index
         * that getCurrentShift subtracts.
         */
        private var DAY_RANGE = 7
        /**
         * Bundle keys shared by saveInstanceState and restoreInstanceState.
         */
        private var CALENDAR_CAROUSEL_POSITION = "ChannelCalendarView.CALENDAR_CAROUSEL_POSITION"
        private var DATE_LONG = "ChannelCalendarView.DATE_LONG"
    }

    interface DayShiftChangeListener {
        /**
         * dayShift is the selected day's offset from the reference date, negative for earlier
         * days.
         */
        fun onDayShiftChanged(dayShift: Int)
    }
}
