/*
 * Shows a scrollable strip of string bullets, snaps the nearest bullet to the middle and treats
 * the snapped bullet as the selection. During construction the view reads its XML attributes into
 * fields and copies them into a Config for the adapter. It then wires the inflated `carousel`
 * RecyclerView to a centering layout manager and a LinearSnapHelper. When a scroll comes to rest,
 * the snapped position is written to the adapter and the listener is told. Callers supply the
 * items and the active indices, and each call rebinds the whole list.
 */
package com.dalvirel.maurangecarousel

import android.content.Context
import android.support.annotation.IdRes
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import kotlinx.android.synthetic.main.range_carousel.view.*

class RangeCarousel @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    // Assigned in setupAdapter during init and read by setupCarousel right after, so setupAdapter
    // must run first.
    private lateinit var adapter: RangeCarouselAdapter
    private val layoutManager: CenterLayoutManager

    // Attached only after the carousel has its layout manager; the scroll listener asks it which
    // view is centered.
    internal val snapHelper = LinearSnapHelper()

    // Pixel sizes from attributes, stored as Float; bullet_width also feeds the center offset.
    internal var bullet_width: Float = 0.toFloat()
    internal var bullet_height: Float = 0.toFloat()

    // Style resource ids for the three bullet states, defaulting to the RC_item_* styles.
    internal var selected_text_appearance: Int = 0
    internal var active_text_appearance: Int = 0
    internal var unselected_text_appearance: Int = 0

    internal var selected_drawable: Int = 0
    internal var active_drawable: Int = 0
    internal var unselected_drawable: Int = 0

    // Pixel paddings around each bullet; left and right also shift the center offset.
    internal var padding_left: Float = 0.toFloat()
    internal var padding_right: Float = 0.toFloat()
    internal var padding_top: Float = 0.toFloat()
    internal var padding_bottom: Float = 0.toFloat()

    // Called only when a scroll settles on a different position; setting selectedPosition directly
    // does not call it.
    var onItemSelectedListener: OnItemSelectedListener? = null
    private val attrsParser: RangeCarouselAttrsParser

    // Passed to CenterLayoutManager, so changing it after init has no effect on the layout.
    internal var orientation: Int = 0

    init {
        attrsParser = RangeCarouselAttrsParser(context, attrs)

        LayoutInflater.from(context)
                .inflate(R.layout.range_carousel, this, true)
        // Lets child views draw beyond this frame's bounds.
        clipChildren = false

        // Order matters: parseAttrs fills the fields that the layout manager, the config getter and
        // the center offset read, so it must run before them.
        parseAttrs()
        layoutManager = CenterLayoutManager(context, orientation, false)
        // The adapter receives a Config copied from the fields as they are now; later field
        // changes do not reach that instance.
        setupAdapter()
        setupCarousel()
        setupSnapHelper()
        setupLayoutManagerOffsetToCenter()
    }

    // Sets a negative offset of half the bullet plus half of each side padding; e.g. width 90,
    // left 45, right 45 gives -(45 + 22.5 + 22.5) = -90. toInt drops any fraction.
    private fun setupLayoutManagerOffsetToCenter() {
        layoutManager.offsetToCenter = -(bullet_width / 2 +
                padding_left / 2 + padding_right / 2).toInt()
    }

    // A tap only starts a smooth scroll to the tapped holder; the selection changes later, when
    // the scroll listener sees the idle state.
    private fun setupAdapter() {
        adapter = RangeCarouselAdapter(config, { holder: BulletViewHolder ->
            carousel.smoothScrollToPosition(holder.adapterPosition)
        })
    }

    private fun setupSnapHelper() {
        snapHelper.attachToRecyclerView(carousel)
    }

    private fun setupCarousel() {
        carousel.adapter = adapter
        carousel.layoutManager = layoutManager
        carousel.setHasFixedSize(true)

        // Half-screen side padding lets the first and last items reach the center
        carousel.setPadding(getScreenWidth(context) / 2, 0, getScreenWidth(context) / 2, 0)

        // Selection is decided only here, from the snapped view, so taps, flings and programmatic
        // smooth scrolls all pass through the same path.
        carousel.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Intermediate dragging and settling states are ignored; only the resting position
                // counts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With no view to snap to, such as an empty list, nothing is selected and no
                    // callback fires.
                    val centralActiveView = snapHelper.findSnapView(layoutManager) ?: return
                    val centralItemPosition = layoutManager.getPosition(centralActiveView)
                    val selectedItemPosition = adapter.selectedPosition

                    // Skips both the write and the callback when the carousel settles back on the
                    // current selection.
                    if (selectedItemPosition != centralItemPosition) {
                        adapter.selectedPosition = centralItemPosition

                        // The adapter is updated first, so the listener receives the new item and
                        // position.
                        if (onItemSelectedListener !== null) onItemSelectedListener?.onItemSelected(adapter.getSelectedItem(), adapter.selectedPosition)
                    }
                }
            }
        })
    }

    // Jumps without animation to whatever selection was set before attaching, so a preset
    // selectedPosition shows up centered.
    override fun onAttachedToWindow() {
        layoutManager.scrollToPosition(adapter.selectedPosition)
        super.onAttachedToWindow()
    }

    // Every size default is DEF_SIZE or DEF_PADDING dp converted to pixels and truncated to Int;
    // top and bottom padding default to 0.
    private fun parseAttrs() {
        orientation = attrsParser.attrOrientationAsLinearLayoutManagerOrientation

        bullet_width = attrsParser.getDimensionPixelSize(R.styleable.RangeCarousel_bullet_width,
                pxFromDp(DEF_SIZE).toInt()).toFloat()
        bullet_height = attrsParser.getDimensionPixelSize(R.styleable.RangeCarousel_bullet_height,
                pxFromDp(DEF_SIZE).toInt()).toFloat()

        selected_text_appearance = attrsParser.getTextAppearance(R.styleable.RangeCarousel_selected_text_appearance, R.style.RC_item_selected)
        active_text_appearance = attrsParser.getTextAppearance(R.styleable.RangeCarousel_active_text_appearance, R.style.RC_item_active)
        unselected_text_appearance = attrsParser.getTextAppearance(R.styleable.RangeCarousel_unselected_text_appearance, R.style.RC_item_unselected)

        selected_drawable = attrsParser.getDrawableResId(R.styleable.RangeCarousel_selected_drawable, R.drawable.item_bullet_full_bg)
        active_drawable = attrsParser.getDrawableResId(R.styleable.RangeCarousel_active_drawable, R.drawable.item_bullet_full_inactive)
        unselected_drawable = attrsParser.getDrawableResId(R.styleable.RangeCarousel_unselected_drawable, android.R.color.transparent)

        padding_left = attrsParser.getDimensionPixelSize(R.styleable.RangeCarousel_padding_left,
                pxFromDp(DEF_PADDING).toInt()).toFloat()
        padding_right = attrsParser.getDimensionPixelSize(R.styleable.RangeCarousel_padding_right,
                pxFromDp(DEF_PADDING).toInt()).toFloat()
        padding_top = attrsParser.getDimensionPixelSize(R.styleable.RangeCarousel_padding_top,
                pxFromDp(0f).toInt()).toFloat()
        padding_bottom = attrsParser.getDimensionPixelSize(R.styleable.RangeCarousel_padding_bottom,
                pxFromDp(0f).toInt()).toFloat()
    }

    // Replaces the array and rebinds everything; the selected position is not adjusted to the new
    // length.
    fun setItems(items: Array<String>) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    // Replaces the active set and rebinds every item so each bullet can pick its state again.
    fun setActiveIndices(activeIndices: Array<Int>) {
        adapter.activeIndices = activeIndices
        adapter.notifyDataSetChanged()
    }

    // Builds a new Config on each read, so it reflects the fields at the moment it is called.
    private val config: Config
        get() = Config.Builder()
                .bullet_width(bullet_width)
                .bullet_height(bullet_height)
                .selected_text_appearance(selected_text_appearance)
                .active_text_appearance(active_text_appearance)
                .unselected_text_appearance(unselected_text_appearance)
                .selected_drawable(selected_drawable)
                .active_drawable(active_drawable)
                .unselected_drawable(unselected_drawable)
                .padding_top(padding_top)
                .padding_left(padding_left)
                .padding_right(padding_right)
                .padding_bottom(padding_bottom)
                .build()

    // The setter writes only to the adapter: it does not scroll, notify or call the listener. The
    // view scrolls to it on attach.
    var selectedPosition: Int
        get() = adapter.selectedPosition
        set(position) {
            adapter.selectedPosition = position
        }

    fun scrollToPosition(position: Int) {
        carousel.scrollToPosition(position)
    }

    // The animated scroll ends in the idle state, so it can change the selection and call the
    // listener.
    fun smoothScrollToPosition(position: Int) {
        carousel.smoothScrollToPosition(position)
    }

    companion object {
        /**
         * Default sizes in dp; readable from outside, writable only from within this class.
         */
        var DEF_PADDING = 15F
            private set
        var DEF_SIZE = 30F
            private set
    }

    // Holds the values copied from a Builder at build time; its fields stay public vars and can be
    // changed afterwards.
    class Config private constructor(b: Builder) {
        var bullet_width: Float = 0f
        var bullet_height: Float = 0f

        var selected_text_appearance: Int = 0
        var active_text_appearance: Int = 0
        var unselected_text_appearance: Int = 0

        var selected_drawable: Int = 0
        var active_drawable: Int = 0
        var unselected_drawable: Int = 0

        var padding_left: Float = 0f
        var padding_right: Float = 0f
        var padding_top: Float = 0f
        var padding_bottom: Float = 0f

        init {
            bullet_height = b.bullet_height
            bullet_width = b.bullet_width

            selected_text_appearance = b.selected_text_appearance
            active_text_appearance = b.active_text_appearance
            unselected_text_appearance = b.unselected_text_appearance

            selected_drawable = b.selected_drawable
            active_drawable = b.active_drawable
            unselected_drawable = b.unselected_drawable

            padding_left = b.padding_left
            padding_right = b.padding_right
            padding_top = b.padding_top
            padding_bottom = b.padding_bottom
        }

        /**
         * Fluent builder: each setter returns this Builder through apply, and any field left unset
         * stays 0.
         */
        class Builder {
            var bullet_width: Float = 0.toFloat()
            var bullet_height: Float = 0.toFloat()

            var selected_text_appearance: Int = 0
            var active_text_appearance: Int = 0
            var unselected_text_appearance: Int = 0

            var selected_drawable: Int = 0
            var active_drawable: Int = 0
            var unselected_drawable: Int = 0

            var padding_left: Float = 0.toFloat()
            var padding_right: Float = 0.toFloat()
            var padding_top: Float = 0.toFloat()
            var padding_bottom: Float = 0.toFloat()

            fun bullet_width(width: Float) = apply {
                this.bullet_width = width
            }

            fun bullet_height(height: Float) = apply {
                this.bullet_height = height
            }

            fun selected_text_appearance(textAppearance: Int) = apply {
                this.selected_text_appearance = textAppearance
            }

            fun active_text_appearance(textAppearance: Int) = apply {
                this.active_text_appearance = textAppearance
            }

            fun unselected_text_appearance(textAppearance: Int) = apply {
                this.unselected_text_appearance = textAppearance
            }

            fun selected_drawable(@IdRes selected_drawable: Int) = apply {
                this.selected_drawable = selected_drawable
            }

            fun active_drawable(@IdRes active_drawable: Int) = apply {
                this.active_drawable = active_drawable
            }

            fun unselected_drawable(@IdRes unselected_drawable: Int) = apply {
                this.unselected_drawable = unselected_drawable
            }

            fun padding_left(padding: Float) = apply {
                this.padding_left = padding
            }

            fun padding_right(padding: Float) = apply {
                this.padding_right = padding
            }

            fun padding_top(padding: Float) = apply {
                this.padding_top = padding
            }

            fun padding_bottom(padding: Float) = apply {
                this.padding_bottom = padding
            }

            /**
             * Copies the builder's current values, so changing the builder afterwards does not
             * alter a Config already built.
             */
            fun build() = Config(this)
        }
    }
}
