/*
 * Binds kids category items to round tiles. Each tile gets a slightly tilted title and, when the
 * item has one, a 328x328 image loaded by Glide. onCreateViewHolder attaches the focus and click
 * handlers once per holder. onViewRecycled cancels the image load so a reused tile does not
 * receive an earlier item's picture.
 */
package com.renvovia.voyo.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvovia.voyo.CategoryQuery
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.activities.AdapterFocusListener
import com.renvovia.voyo.activities.ClickDispatcher
import java.util.Random
import net.zenvatra.voyo.cmebg.R

class KidsCircleChildAdapter(val items: ArrayList<CategoryQuery.AsVoyoCategoryType>, val listener: Listeners.SectionListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // Guards against a position beyond the current list; such a bind leaves the holder
        // untouched.
        if (position < items.size) {
            val item = items[position]
            val context = viewHolder.itemView.context

            viewHolder.circleTitle.apply {
                text = item.title
                // nextInt(6) gives 0 to 5, so after minus 3 the tilt is -3 to 2 degrees, drawn
                // anew on each bind.
                rotation = Random().nextInt(6).minus(3).toFloat()
            }

            // The badges, square icon and border are hidden only when an image URL is present;
            // otherwise their visibility is not changed here.
            item.submenuImage1?.src?.let { bg ->
                val builder = Glide.with(context).load(bg.replace("PLACEHOLDER", "328x328"))

                viewHolder.apply {
                    squareIcon.visibility = View.GONE
                    liveBadge.visibility = View.GONE
                    liveBadgeText.visibility = View.GONE
                    liveDot.visibility = View.GONE
                    borderCompose.visibility = View.GONE
                }

                builder.c().into(viewHolder.circleImage)

            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.circle_item, null)
        )

        // Listeners are set once per holder at creation rather than on each bind.
        viewHolder.itemView.apply {
            onFocusChangeListener = AdapterFocusListener(13, viewHolder, this@KidsCircleChildAdapter)
            setOnClickListener(ClickDispatcher(9, viewHolder, this@KidsCircleChildAdapter))
        }

        return viewHolder
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as ViewHolder
        super.onViewRecycled(viewHolder)

        // Glide.clear cancels any pending request for circleImage and releases its image before
        // the holder is reused.
        Glide.with(viewHolder.itemView).clear(viewHolder.circleImage)
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val circleView: View = view.findViewById(R.id.circleView)
        /**
         * clipToOutline makes the image draw only inside the view's outline.
         */
        val circleImage: ImageView = view.findViewById<ImageView>(R.id.circleImage).apply {
            clipToOutline = true
        }
        val squareIcon: ImageView = view.findViewById(R.id.kockicaIcon)
        val circleTitle: TextView = view.findViewById(R.id.circleTitle)
        val liveBadge: View = view.findViewById(R.id.liveBadgeConstraint)
        val liveBadgeText: View = view.findViewById(R.id.liveBadgeText)
        val liveDot: View = view.findViewById(R.id.liveDot)
        val borderCompose = view.findViewById<ComposeView>(R.id.circleBorderCompose)
    }
}
