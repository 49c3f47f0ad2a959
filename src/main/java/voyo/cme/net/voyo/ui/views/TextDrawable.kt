/*
 * Fills an oval or a rectangle with a color, can outline it with a darker stroke, and draws one
 * line of text centered on it. The constructor settles the shape, the text case and the paints
 * once. draw() then works out the font size and text position from the current bounds. A negative
 * width, height or fontSize means that value comes from the bounds at draw time.
 */
package voyo.cme.net.voyo.ui.views

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape

// Shape drawable that draws a single centered text
class TextDrawable(var text: String = "", val color: Int = Color.GRAY,
                   val textColor: Int = Color.WHITE, val isRound: Boolean = true, val height: Int = -1,
                   val width: Int = -1, val fontSize: Int = -1, val isBold: Boolean = false,
                   val toUpperCase: Boolean = false, val font: Typeface = Typeface.create("sans-serif-light",
                Typeface.NORMAL), val radius: Float = 20f, val borderThickness: Float = 0f) : ShapeDrawable() {

    val textPaint: Paint
    val borderPaint: Paint
    var shape: RectShape

    init {
        textPaint = Paint()
        borderPaint = Paint()

        shape = if (isRound) {
            OvalShape()
        } else {
            RectShape()
        }
        // ShapeDrawable fills its own shape, a plain rectangle until it is given one.
        super.setShape(shape)

        // Uppercasing happens only here, so text assigned later keeps its case.
        text = if (toUpperCase) {
            text.toUpperCase()
        } else {
            text
        }

        textPaint.color = textColor
        textPaint.isAntiAlias = true
        textPaint.isFakeBoldText = isBold
        textPaint.style = Paint.Style.FILL
        textPaint.typeface = font
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.strokeWidth = borderThickness

        borderPaint.color = getDarkerShade(color)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderThickness

        paint.color = color
    }

    private fun getDarkerShade(color: Int): Int {
        // Color.rgb returns an opaque color, so any alpha in the fill color is dropped. For
        // example, with the 0.9 factor, gray 136 becomes 122 (0.9 × 136 = 122.4, truncated).
        return Color.rgb((SHADE_FACTOR * Color.red(color).toFloat()).toInt(),
                (SHADE_FACTOR * Color.green(color).toFloat()).toInt(),
                (SHADE_FACTOR * Color.blue(color).toFloat()).toInt())
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val bounds = bounds

        // The border is stroked after super.draw fills the shape, so it lies on top of the fill.
        if (borderThickness > 0) {
            drawBorder(canvas)
        }

        val count = canvas.save()
        // After the translate, the text coordinates are relative to the bounds' top-left corner;
        // restoreToCount undoes the translate.
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())

        if (isRound) {
            val radii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
            shape = RoundRectShape(radii, null, null)
        }

        val width = if (this.width < 0) bounds.width() else this.width
        val height = if (this.height < 0) bounds.height() else this.height
        // With 100×60 bounds and no fixed size, the font size is min(100, 60) / 2 = 30.
        val fontSize = if (this.fontSize < 0) Math.min(width, height) / 2 else this.fontSize

        textPaint.textSize = fontSize.toFloat()
        // The ascent is negative, so subtracting half of descent + ascent moves the baseline down.
        // This centers the glyphs vertically rather than placing their baseline at mid-height.
        canvas.drawText(text, (width / 2).toFloat(),
                height / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)

        canvas.restoreToCount(count)
    }

    private fun drawBorder(canvas: Canvas) {
        val rect = RectF(bounds)
        // The stroke is centered on the path. Insetting by half the thickness keeps it inside the
        // bounds: a thickness of 4 gives an inset of 2.
        rect.inset(borderThickness / 2, borderThickness / 2)

        if (isRound) {
            canvas.drawOval(rect, borderPaint)
        } else if (shape is RoundRectShape) {
            canvas.drawRoundRect(rect, radius, radius, borderPaint)
        } else {
            canvas.drawRect(rect, borderPaint)
        }
    }

    /**
     * Only the text paint changes; the fill and border keep their alpha.
     */
    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        textPaint.colorFilter = cf
    }

    /**
     * With the default of -1, the drawable reports no intrinsic size.
     */
    override fun getIntrinsicWidth(): Int = width

    override fun getIntrinsicHeight(): Int = height

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        private var SHADE_FACTOR = 0.9f
    }
}
