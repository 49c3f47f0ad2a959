/*
 * Tabs are built once, from the constructor: init reads the bar's attributes and, when a tab XML
 * is named, setItems parses it and adds one equally weighted BottomBarTab per tab element, each
 * wired to handleClick. Selection is applied later in onAttachedToWindow from checkSelection,
 * unless setComingFromRestoredState flagged a restore. The tab list is assigned only after the
 * whole XML is read.
 */
package com.dalvirel.maubottombar

import android.content.Context
import android.content.res.XmlResourceParser
import android.graphics.Color
import android.support.annotation.XmlRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A row of tabs read from the tab XML named by bb_tabXmlResource (`<tabs><tab id= icon= title=/>`).
 * A tab click goes to handleClick; which tabs are selected is kept by the subclass, which the bar
 * asks through checkSelection when it is attached, as the subclass's state is not there yet while
 * the bar is being built.
 */
abstract class BottomBar : LinearLayout {

    private var tabs: List<BottomBarTab> = emptyList()
    private var tabClickListener: OnTabClickListener? = null
    /**
     * One-shot: onAttachedToWindow reads it and then clears it, so a later attach asks
     * checkSelection again.
     */
    private var comingFromRestoredState = false

    val onTabClickedListener: OnTabClickListener?
        get() = tabClickListener

    open val bottomBarType: BottomBarTab.Type
        get() = BottomBarTab.Type.FIXED

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        orientation = HORIZONTAL
        val parser = BottomBarAttrsParser(context, attrs)
        // Without a positive resource id no tabs are built and the bar stays empty.
        if (parser.tabXmlResource > 0) {
            setItems(parser.tabXmlResource, parser, parser.shouldSelectOnClick())
        }
    }

    private fun setItems(@XmlRes xmlRes: Int, parser: BottomBarAttrsParser, selectOnClick: Boolean) {
        // Colour, alpha and text appearance are read once and shared by every tab built below.
        val activeColor = parser.getActiveTabColor(parser.primaryColor)
        val inActiveColor = parser.getInactiveTabColor(Color.GRAY)
        val activeAlpha = parser.getActiveTabAlpha()
        val inActiveAlpha = parser.getInactiveTabAlpha(0.6f)
        val titleTextAppearance = parser.getTitleTextAppearance()
        val newTabs = mutableListOf<BottomBarTab>()
        val xml = resources.getXml(xmlRes)
        // Only start tags named tab make a tab; the enclosing tabs element and every other event
        // are skipped.
        while (xml.next() != XmlResourceParser.END_DOCUMENT) {
            if (xml.eventType != XmlResourceParser.START_TAG || xml.name != "tab") continue
            // A missing icon attribute reads as 0, which builds the tab without an icon.
            val icon = xml.getAttributeResourceValue(null, "icon", 0)
            val tab = BottomBarTab(context, bottomBarType, if (icon != 0) ContextCompat.getDrawable(context, icon) else null,
                    readTitle(xml), activeColor, inActiveColor, activeAlpha, inActiveAlpha, titleTextAppearance)
            tab.id = xml.getAttributeResourceValue(null, "id", NO_ID)
            // Taken before the add, so the first tab gets 0 and the index matches its place in
            // tabs.
            tab.indexInTabContainer = newTabs.size
            tab.setOnClickListener { handleClick(tab, selectOnClick) }
            // Width 0 with weight 1 splits the bar's width equally between the tabs.
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
            newTabs.add(tab)
        }
        xml.close()
        tabs = newTabs
    }

    private fun readTitle(xml: XmlResourceParser): String? {
        val titleRes = xml.getAttributeResourceValue(null, "title", 0)
        // A string resource title is resolved; otherwise the raw attribute text is used, or null
        // when absent.
        return if (titleRes != 0) context.getString(titleRes) else xml.getAttributeValue(null, "title")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Tabs that a restored state selected are already drawn so.
        if (!comingFromRestoredState) {
            tabs.forEach { if (checkSelection(it)) it.select(false) else it.deselect(false) }
        }
        comingFromRestoredState = false
    }

    /**
     * Called for each tab click; selectOnClick is bb_selectOnClick.
     */
    abstract fun handleClick(bottomBarTab: BottomBarTab, selectOnClick: Boolean)

    /**
     * Whether a tab should show as selected; asked for each tab when the bar is attached.
     */
    abstract fun checkSelection(bottomBarTab: BottomBarTab): Boolean

    fun setComingFromRestoredState(comingFromRestoredState: Boolean) {
        this.comingFromRestoredState = comingFromRestoredState
    }

    fun setOnTabClickedListener(listener: OnTabClickListener?) {
        tabClickListener = listener
    }

    fun getCurrentTabs(): List<BottomBarTab> = tabs

    /**
     * Null for an out-of-range position instead of throwing.
     */
    fun getTabAtPosition(position: Int): BottomBarTab? = tabs.getOrNull(position)
}
