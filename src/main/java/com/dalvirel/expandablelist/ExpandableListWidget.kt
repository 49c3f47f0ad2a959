/*
 * A RelativeLayout that inflates a header container and a collapsible ExpandableLayout holding a
 * LinearWidget list. Every constructor inflates the layout first and then applies XML attributes,
 * since all later steps look children up by id. Header clicks either notify the EventListener when
 * the list has no data or toggle the expansion, and expansion progress is reported back as
 * expanding or collapsing events. Items and the presenter are passed straight to the list.
 */
package com.dalvirel.expandablelist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Interpolator
import android.widget.RelativeLayout

import com.dalvirel.gridwidget.GridWidgetPresenter
import com.dalvirel.gridwidget.LinearWidget

import net.cachapa.expandablelayout.ExpandableLayout

open class ExpandableListWidget: RelativeLayout {
    /**
     * Holds the attribute set only when the three- or four-argument constructor ran; the others
     * leave it null.
     */
    private var attrs: AttributeSet? = null
    val inflater: LayoutInflater
    private val attrsParser: ExpandableListAttrsParser
    var headerListener: EventListener? = null
    var toggleOnClick: Boolean = true
    /**
     * A null assignment is ignored, keeping the previous presenter on the list.
     */
    var presenter: GridWidgetPresenter? = null
        set(value) {
            if (value != null) {
                field = value
                findViewById<LinearWidget>(R.id.list).setGridWidgetPresenter(field!!)
            }
        }
    /**
     * Resetting headerViewLayoutId runs its setter, which clears the header container, so the new
     * view replaces the old one rather than joining it.
     */
    var headerView: View? = null
        set(value) {
            field = value
            headerViewLayoutId = -1
            value?.let { findViewById<RelativeLayout>(R.id.header_container).addView(it) }
        }
    /**
     * Any assignment rebuilds the header; ids of zero or less leave it empty.
     */
    var headerViewLayoutId: Int = -1
        set(value) {
            field = value
            initHeaderView()
        }

    /**
     * Reads live state from the ExpandableLayout, so the backing field is only written, never
     * read; the private setter is used when parsing attributes.
     */
    var isExpanded: Boolean = false
        get() {
            return findViewById<ExpandableLayout>(R.id.expandable_list_container).isExpanded
        }
        private set(value) {
            field = value
            findViewById<ExpandableLayout>(R.id.expandable_list_container).setExpanded(value)
        }

    /**
     * Null leaves whatever interpolator the layout already has.
     */
    var interpolator: Interpolator? = null
        set(value) {
            field = value
            value?.let { findViewById<ExpandableLayout>(R.id.expandable_list_container).setInterpolator(it) }
        }

    constructor(context: Context): super(context) {
        inflater = LayoutInflater.from(context)
        attrsParser = ExpandableListAttrsParser(context, attrs)
        prepareLayouts()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        inflater = LayoutInflater.from(context)
        attrsParser = ExpandableListAttrsParser(context, attrs)
        prepareLayouts()
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        inflater = LayoutInflater.from(context)
        this.attrs = attrs
        attrsParser = ExpandableListAttrsParser(context, attrs)
        prepareLayouts()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int):
            super(context, attrs, defStyleAttr, defStyleRes) {
        inflater = LayoutInflater.from(context)
        this.attrs = attrs
        attrsParser = ExpandableListAttrsParser(context, attrs)
        prepareLayouts()
    }

    /**
     * Inflation must come first because every later step finds views by id; attributes go last so
     * the header inflates into an existing container.
     */
    private fun prepareLayouts() {
        LayoutInflater.from(context).inflate(R.layout.expandable_parent_widget, this, true)
        initList()
        initExpandableLayout()
        initHeaderClickListener()
        parseAttrs()
    }

    private fun parseAttrs() {
        findViewById<ExpandableLayout>(R.id.expandable_list_container).setDuration(attrsParser.attrDuration)
        findViewById<ExpandableLayout>(R.id.expandable_list_container).setParallax(attrsParser.attrParallax)
        isExpanded = attrsParser.attrExpanded
        headerViewLayoutId = attrsParser.attrHeaderViewLayoutId
    }

    private fun initList() {
        findViewById<LinearWidget>(R.id.list).setOnItemClickListener(null)
    }

    private fun initHeaderClickListener() {
        findViewById<RelativeLayout>(R.id.header_container).setOnClickListener {
            // With no data the layout never toggles, and with toggleOnClick false a click on a
            // filled list does nothing.
            if (findViewById<LinearWidget>(R.id.list).adapter.hasNoData()) {
                headerListener?.onHeaderClickWithNoData()
            } else if (toggleOnClick) {
                findViewById<ExpandableLayout>(R.id.expandable_list_container).toggle()
            }
        }
    }

    fun expand(animate: Boolean = true) {
        findViewById<ExpandableLayout>(R.id.expandable_list_container).expand(animate)
    }

    fun collapse(animate: Boolean = true) {
        findViewById<ExpandableLayout>(R.id.expandable_list_container).collapse(animate)
    }

    private fun initHeaderView() {
        findViewById<RelativeLayout>(R.id.header_container).removeAllViews()
        if (headerViewLayoutId > 0) {
            inflater.inflate(headerViewLayoutId, findViewById<RelativeLayout>(R.id.header_container), true)
        }
    }

    private fun initExpandableLayout() {
        interpolator?.let {
            findViewById<ExpandableLayout>(R.id.expandable_list_container).setInterpolator(it)
        }
        // Only the in-motion states are forwarded; the fraction and the other states are ignored.
        findViewById<ExpandableLayout>(R.id.expandable_list_container).setOnExpansionUpdateListener {
            expansionFraction, state ->
            if (state == ExpandableLayout.State.COLLAPSING) {
                headerListener?.onCollapsing()
            } else if (state == ExpandableLayout.State.EXPANDING) {
                headerListener?.onExpanding()
            }
        }
    }

    fun clearList() {
        findViewById<LinearWidget>(R.id.list).clearGridItems()
    }

    fun setItems(items: List<Any>) {
        findViewById<LinearWidget>(R.id.list).setGridItems(items)
    }

    /**
     * Items are set before expanding so the animation opens onto the new rows.
     */
    fun setItemsAndExpand(items: List<Any>) {
        setItems(items)
        expand(true)
    }

    /**
     * Callbacks for expansion motion and for header clicks while the list is empty.
     */
    interface EventListener {
        fun onCollapsing()
        fun onExpanding()
        fun onHeaderClickWithNoData()
    }
}
