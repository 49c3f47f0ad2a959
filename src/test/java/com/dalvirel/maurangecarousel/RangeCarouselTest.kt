package com.dalvirel.maurangecarousel

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.animation.AnimationUtils
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RangeCarouselTest {

    /**
     * Robolectric puts its clock back between tests but not the animation clock's last reading, from
     * which a scroll started in a frame is timed; left ahead by an earlier test, a later reading
     * outside a frame makes the scroll run backwards. A reading here sets it to this test's clock.
     */
    @Before
    fun resetAnimationClock() {
        AnimationUtils.currentAnimationTimeMillis()
    }

    @Test
    fun tappedDaySettlesInTheCentreAndIsReported() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val carousel = RangeCarousel(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.orientation, "horizontal").build())
        val selected = mutableListOf<Pair<String?, Int>>()
        // as ChannelCalendarView: listener, days, active days, then the position shown
        carousel.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(item: String?, position: Int) { selected += item to position }
        }
        carousel.setItems((1..15).map { "$it" }.toTypedArray())
        carousel.setActiveIndices(arrayOf(7, 8))
        assertEquals(7, carousel.selectedPosition)
        carousel.scrollToPosition(7)
        activity.setContentView(carousel)
        shadowOf(Looper.getMainLooper()).idle()

        val list = carousel.findViewById<RecyclerView>(R.id.carousel)
        val day9 = list.findViewHolderForAdapterPosition(8)!!.itemView
        assertEquals("9", day9.findViewById<TextView>(R.id.bullet).text.toString())
        day9.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals(listOf<Pair<String?, Int>>("9" to 8), selected)
        assertEquals(8, carousel.selectedPosition)
        assertEquals(true, list.findViewHolderForAdapterPosition(8)!!.itemView.isSelected)
    }

    @Test
    fun verticalAttributeMakesAVerticalCarousel() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val carousel = RangeCarousel(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.orientation, "vertical").build())
        val layoutManager = carousel.findViewById<RecyclerView>(R.id.carousel).layoutManager as LinearLayoutManager
        assertEquals(LinearLayoutManager.VERTICAL, layoutManager.orientation)
    }
}
