/*
 * Builds a titled section view from the widget_category layout, with a title text, a show-all
 * button and a LinearWidget grid. The constructor inflates the layout, reads the title from XML
 * attributes and copies it into the title view. Every later call looks its child view up again by
 * id and forwards to it, so the grid presenter, items and listeners all live in the LinearWidget.
 */
package voyo.cme.net.voyo.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalvirel.gridwidget.GridAdapter
import com.dalvirel.gridwidget.GridWidgetPresenter
import com.dalvirel.gridwidget.LinearWidget

import voyo.cme.net.voyo.R

open class CategoryWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Copied into the view only once, by initTitle during construction, so assigning it later
     * leaves the shown text unchanged.
     */
    var title: String? = null

    init {
        // Inflating with attachToRoot true must come first, because initTitle finds titleTextView
        // among the children this adds.
        LayoutInflater.from(context).inflate(R.layout.widget_category, this, true)
        parseAttrs(context, attrs)
        initTitle()
    }

    private fun initTitle() {
        val titleView = findViewById<TextView>(R.id.titleTextView)
        titleView.text = title
    }

    private fun parseAttrs(context: Context, attrs: AttributeSet?) {
        val attrsParser = CategoryWidgetAttrsParser(context, attrs)
        title = attrsParser.attrTitleText
    }

    fun enableShowAll(enable: Boolean) {
        val showAllButton = findViewById<TextView>(R.id.showAllButton)

        // INVISIBLE rather than GONE, so the hidden button keeps its space in the layout.
        showAllButton.visibility = if (enable) View.VISIBLE else View.INVISIBLE
    }

    fun setOnShowAllClickListener(listener: OnClickListener?) {
        val showAllButton = findViewById<TextView>(R.id.showAllButton)
        showAllButton.setOnClickListener(listener)
    }

    fun setGridWidgetPresenter(presenter: GridWidgetPresenter) {
        val gridWidget = findViewById<LinearWidget>(R.id.linearWidget)
        gridWidget.setGridWidgetPresenter(presenter)
    }

    fun setGridItems(gridItems: List<Any>) {
        val gridWidget = findViewById<LinearWidget>(R.id.linearWidget)
        gridWidget.setGridItems(gridItems)
    }

    fun setOnItemClickListener(listener: GridAdapter.OnGridItemClickListener?) {
        val gridWidget = findViewById<LinearWidget>(R.id.linearWidget)
        gridWidget.setOnItemClickListener(listener)
    }

    fun setOnItemLongClickListener(listener: GridAdapter.OnGridItemLongClickListener?) {
        val gridWidget = findViewById<LinearWidget>(R.id.linearWidget)
        gridWidget.setOnItemLongClickListener(listener)
    }

}
