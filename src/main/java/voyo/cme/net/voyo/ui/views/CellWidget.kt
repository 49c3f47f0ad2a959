/*
 * Shows a title and a content text inside a LinearLayout whose orientation, like both texts, can
 * be set from XML attributes. Each text property stores its value and writes it straight into its
 * TextView.
 */
package voyo.cme.net.voyo.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import voyo.cme.net.voyo.R

class CellWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The null initializer sets the backing field directly, so this setter first runs from
     * parseAttrs, after inflation.
     */
    var titleText: String? = null
        set(value) {
            field = value
            val titleView = findViewById<TextView>(R.id.titleView)
            titleView.text = field
        }

    var contentText: String? = null
        set(value) {
            field = value
            val contentView = findViewById<TextView>(R.id.contentView)
            contentView.text = field
        }

    init {
        // Must come before parseAttrs, because the text setters look up titleView and contentView,
        // which exist only once widget_cell is inflated into this view.
        LayoutInflater.from(context).inflate(R.layout.widget_cell, this, true)
        parseAttrs(context, attrs)
        initTextViews()
    }

    private fun parseAttrs(context: Context, attrs: AttributeSet?) {
        val attrsParser = CellWidgetAttrsParser(context, attrs)
        orientation = attrsParser.attrOrientation
        titleText = attrsParser.attrTitleText
        contentText = attrsParser.attrContentText
    }

    private fun initTextViews() {
        val titleView = findViewById<TextView>(R.id.titleView)
        titleView.text = titleText
        val contentView = findViewById<TextView>(R.id.contentView)
        contentView.text = contentText
    }

}
