/*
 * Slide type for the daimajia image slider whose view, built from render_type_composite_text,
 * shows a title and an HTML description along with the slide image. Callers configure it by
 * chaining builder calls. The overrides re-type each base setter's result so that title() can
 * appear anywhere in the chain, and getView reads the stored values when the slider asks for the
 * view.
 */
package voyo.cme.net.voyo.ui.views

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.daimajia.slider.library.SliderTypes.BaseSliderView

import java.io.File

import voyo.cme.net.voyo.R

class CompositeTextSliderView(context: Context) : BaseSliderView(context) {

    /**
     * Set only through title(), which returns this for chaining.
     */
    var title: String? = null
        private set

    override fun getView(): View {
        val v = LayoutInflater.from(context).inflate(R.layout.render_type_composite_text, null)
        // FROM_HTML_MODE_COMPACT needs API 24 (N), so older versions use the one-argument
        // fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val description = v.findViewById<TextView>(R.id.descriptionTextView)
            description.text = Html.fromHtml(getDescription(), Html.FROM_HTML_MODE_COMPACT)
        } else {
            val description = v.findViewById<TextView>(R.id.descriptionTextView)
            description.text = Html.fromHtml(getDescription())
        }
        val title = v.findViewById<TextView>(R.id.titleTextView)
        title.text = this.title
        // Hands the root and slider_image to the base class, which loads the configured image and
        // binds the slide's events.
        bindEventAndShow(v, v.findViewById<ImageView>(R.id.slider_image))
        return v
    }

    fun title(title: String): CompositeTextSliderView {
        this.title = title
        return this
    }

    /**
     * Base setters return this same object, so the cast holds. For example, image(url).title(t)
     * compiles because image now returns CompositeTextSliderView.
     */
    override fun empty(resId: Int): CompositeTextSliderView {
        return super.empty(resId) as CompositeTextSliderView
    }

    override fun errorDisappear(disappear: Boolean): CompositeTextSliderView {
        return super.errorDisappear(disappear) as CompositeTextSliderView
    }

    override fun error(resId: Int): CompositeTextSliderView {
        return super.error(resId) as CompositeTextSliderView
    }

    override fun description(description: String): CompositeTextSliderView {
        return super.description(description) as CompositeTextSliderView
    }

    override fun image(url: String): CompositeTextSliderView {
        return super.image(url) as CompositeTextSliderView
    }

    override fun image(file: File): CompositeTextSliderView {
        return super.image(file) as CompositeTextSliderView
    }

    override fun image(res: Int): CompositeTextSliderView {
        return super.image(res) as CompositeTextSliderView
    }

    override fun bundle(bundle: Bundle): CompositeTextSliderView {
        return super.bundle(bundle) as CompositeTextSliderView
    }
}
