package com.dalvirel.gridwidget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * A GridWidget is a RecyclerWidget implementation which lays out its items in an easy to use Grid
 */
class GridWidget : RecyclerWidget {

    // The mode by which the span count is decided, can be autofit mode or manual ( set using the spanCount attribute )
    var spanMode: Int = attrsParser.attrSpanMode

    // The span count ( if set ) or the amount of columns or rows that will be displayed
    var spanCount: Int = attrsParser.attrSpanCount

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {}


    /**
     * Span values are taken from the attributes before the base class parsing runs.
     */
    override fun parseAttrs() {

        this.spanMode = attrsParser.attrSpanMode
        this.spanCount = attrsParser.attrSpanCount

        super.parseAttrs()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Any orientation other than vertical gets the horizontal presenter.
     */
    override fun getGridAdapter(): GridAdapter {
        // The adapter will decide how to render the items based on the orientation
        return if (orientation == RecyclerWidget.ORIENTATION_VERTICAL)
            GridAdapter(LazyGridWidgetPresenter())
        else
            GridAdapter(LazyHorizontalGridWidgetPresenter())
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager =
            if (spanMode != SPAN_MODE_MANUAL)
                /**
                 * Autofit decides the span count from the widget's current width.
                 */
                GridAutofitLayoutManager(context, this.width)
            else
                GridLayoutManager(context, this.spanCount, this.orientation, false)

    companion object {
        // The mode by which the span count is decided, in the mode "auto" grid autofit layout manager is
        // used to decide the best amount of rows/columns to show
        val SPAN_MODE_AUTO = 0
        // The mode by which the span count is decided, in the mode "manual" the user is responsible
        // for setting the span count using the spanCount attribute in xml
        val SPAN_MODE_MANUAL = 1
    }

}
