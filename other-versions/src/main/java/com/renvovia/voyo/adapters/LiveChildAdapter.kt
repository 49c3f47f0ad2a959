/*
 * Binds a horizontal list of LiveStream entries as cards. Each card shows a title, which falls
 * back to the subtitle, and then either a now-on label with a progress bar or the day and hour.
 * Each card also gets a poster plus a blurred strip made from the same image through two Glide
 * loads. Click, focus and long-click events go to ClickDispatcher, AdapterFocusListener and
 * LiveLongClickListener, each given the holder and this adapter. The item count and every bind
 * read liveStreams directly, so the list the var points to at bind time is what is shown.
 */
package com.renvovia.voyo.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.activities.AdapterFocusListener
import com.renvovia.voyo.activities.ClickDispatcher
import com.renvovia.voyo.globalapp
import com.renvovia.voyo.utils.classes.frontdata.FrontDataType
import com.renvovia.voyo.utils.classes.streamdata.LiveStream
import com.renvovia.voyo.utils.helpers.blur.BlurTransformation
import com.renvovia.voyo.utils.helpers.blur.CropTopTransformation
import com.renvovia.voyo.utils.helpers.blur.FitIntoTransformation
import net.zenvatra.voyo.cmebg.R

class LiveChildAdapter(val rowIndex: Int, var liveStreams: ArrayList<LiveStream>, val frontRow: FrontDataType, val sectionListener: Listeners.SectionListener):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * View type 0 means isNowOn is true, and 1 covers false or null. onCreateViewHolder inflates
     * the same layout for both types, so the types only keep now-on and upcoming holders in
     * separate recycle pools.
     */
    override fun getItemViewType(position: Int): Int {
        liveStreams[position]?.isNowOn?.let {
            return if (it) 0 else 1
        }

        return 1
    }


    override fun getItemCount(): Int {
        return liveStreams.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as ViewHolder


        val liveStream = liveStreams[position]

        val withTitle = liveStream.title
        val withDay = liveStream.day
        val withTime = liveStream.hour
        val withImage = liveStream.image
        // A null isNowOn is treated as not currently on.
        var nowOn = liveStream.isNowOn ?: false

        // A null or empty title falls back to the subtitle. For example, title "" with subtitle
        // "Finale" shows "Finale".
        var showTitle = if (withTitle.isNullOrEmpty()) liveStream.subtitle else withTitle
        viewHolder.titleText.text = showTitle

        val initNowText = viewHolder.nowText
        val initProgressBar = viewHolder.progressBar
        val initSoonText = viewHolder.soonText


        // Every visibility is set explicitly in both branches, because holders are reused between
        // live and upcoming streams.
        if (nowOn) {

            // clear and hide the upcoming time text
            initSoonText.text = ""

            initSoonText.isVisible = false

            initNowText.isVisible = true
            initProgressBar.isVisible = true

            // When percentDone is null the bar is reset to 0, so a reused holder never keeps the
            // previous stream's progress.
            if (liveStream.percentDone != null) {
                liveStream.percentDone?.let {
                    // The fractional part is dropped, so 42.9 shows as 42. When percentDone is
                    // null the bar's progress is reset to 0.
                    initProgressBar.progress = it.toFloat().toInt()
                }
            } else {
                initProgressBar.progress = 0
            }



        } else {
            // The text is built from day and hour. For example, day "Monday" with hour "20:00"
            // shows "Monday, 20:00".
            initSoonText.text = "$withDay, $withTime"
            initSoonText.isVisible = true
            initNowText.isVisible = false
            initProgressBar.isVisible = false



        }

        withImage?.let {

            // The literal token "PLACEHOLDER" in the image URL is replaced with "384x216". Both
            // this plain load and the blurred load below use the same URL.
            Glide.with(viewHolder.itemView.context)
                .load(it.src.replace("PLACEHOLDER", "384x216"))
                .into(viewHolder.posterImage)

            // These three dimensions are read as pixel sizes and drive the rounding and the fit
            // size of the blurred strip.
            var cornerRadius =
                viewHolder.itemView.context.resources.getDimensionPixelSize(R.dimen.live_corner)
            var boxWidth =
                viewHolder.itemView.context.resources.getDimensionPixelSize(R.dimen.front_box_width)
            var blurHeight =
                viewHolder.itemView.context.resources.getDimensionPixelSize(R.dimen.blur_height)


            // MultiTransformation applies these in order: crop from the top, blur, fit into
            // front_box_width by blur_height, then round the bottom corners by live_corner.
            var multi = MultiTransformation(CropTopTransformation() , BlurTransformation(25, 5) , FitIntoTransformation(boxWidth, blurHeight), GranularRoundedCorners(0f, 0f, cornerRadius.toFloat(), cornerRadius.toFloat()))

            // Loading into blurImage with the combined transformation replaces any earlier request
            // on that view. The same holds for posterImage above.
            Glide.with(viewHolder.itemView.context)
                .load(it.src.replace("PLACEHOLDER", "384x216"))
                .t(multi)
                .into(viewHolder.blurImage)
        } ?: run {
            // Without an image, the recycled holder's poster and blur and any pending loads are
            // cleared.
            Glide.with(viewHolder.itemView).clear(viewHolder.posterImage)
            Glide.with(viewHolder.itemView).clear(viewHolder.blurImage)
        }


    }


    /**
     * All three listeners are attached once when the holder is created, not on each bind. Each one
     * receives the holder and this adapter rather than a stream.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val vh =
            LayoutInflater.from(parent.context).inflate(R.layout.live_stream_item, null)

        val viewHolder = ViewHolder(vh)


        viewHolder.itemView.setOnClickListener(
            ClickDispatcher(
                10,
                viewHolder,
                this
            )
        )


        viewHolder.itemView.onFocusChangeListener =
            AdapterFocusListener(
                16,
                viewHolder,
                this
            )

        viewHolder.itemView.setOnLongClickListener(LiveLongClickListener(viewHolder, this))


        return viewHolder

    }



    inner class ViewHolder(view:View): RecyclerView.ViewHolder(view) {
        /**
         * clipToOutline makes each image draw only inside its view's outline.
         */
        val posterImage: ImageView = view.findViewById<ImageView>(R.id.boxPoster).apply { clipToOutline = true }
        val blurImage: ImageView = view.findViewById<ImageView>(R.id.bottomBlur).apply { clipToOutline = true }
        val blurFocusView: View = view.findViewById(R.id.bottomBlurFocus)
        val titleText: TextView = view.findViewById(R.id.boxTitle)

        val progressBar: ProgressBar = view.findViewById(R.id.liveProgress)
        val soonText: TextView = view.findViewById(R.id.liveSoonText)
        val nowText: TextView = view.findViewById(R.id.liveNowText)

        init {
            val app = view.context.applicationContext as globalapp
        }

    }


}
