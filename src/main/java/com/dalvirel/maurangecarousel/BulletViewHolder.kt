/*
 * Holds one text bullet of the carousel and draws it in one of three states. The config fixes the
 * bullet's size, the padding and the drawable and text-appearance ids once, at construction. bind
 * then sets the index, active flag and selected state for each item and wires the click callback.
 * Every state change, whether from bind, select, deselect or toggle, ends in handleSelection,
 * which reapplies the background and text appearance.
 */
package com.dalvirel.maurangecarousel

import android.content.Context
import android.os.Build
import android.support.annotation.IdRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class BulletViewHolder(context: Context?, itemView: View, config: RangeCarousel.Config) :
  RecyclerView.ViewHolder(itemView) {

  var indexInRecycler = 0

  var unSelectedDrawable: Int = 0
  var selectedTextAppearance: Int = 0
  var unSelectedTextAppearance: Int = 0
  var activeTextAppearance: Int = 0
  var context: Context? = context

  var activeDrawable: Int = 0
  var selectedDrawable: Int = 0
  private var isSelected = false
  var isActive = false

  companion object {

    fun newInstance(parent: ViewGroup? , config: RangeCarousel.Config): BulletViewHolder {

      // Inflates with attachToRoot false because the RecyclerView attaches item views itself;
      // parent only supplies the layout params.
      return BulletViewHolder(parent?.context ,
        LayoutInflater.from(parent?.context)
          .inflate(R.layout.item_bullet, parent, false),
        config)
    }
  }

  init {
    configure(config)
  }

  fun isSelected() = itemView.isSelected

  /**
   * The flag is kept both here and in itemView.isSelected, and isSelected() reads the view's copy,
   * so both are set together.
   */
  private fun setSelected(value: Boolean) {
    isSelected = value
    itemView.isSelected = value
  }

  fun bind(item: String , indexInRecycler: Int, isActive: Boolean, isSelected: Boolean,
           listener: (BulletViewHolder) -> Unit) {

    this.indexInRecycler = indexInRecycler
    this.isActive = isActive
    this.setSelected(isSelected)

    // The callback receives this holder, whose indexInRecycler was set just above.
    itemView.setOnClickListener { listener(this) }
    itemView.findViewById<TextView>(R.id.bullet).text = item
    this.handleSelection()

  }

  fun configure(config: RangeCarousel.Config) {
    val lp = itemView.findViewById<TextView>(R.id.bullet).layoutParams

    lp.width = config.bullet_width.toInt()
    lp.height = config.bullet_height.toInt()

    // Reassigning the params makes the view request a new layout with the new size.
    itemView.findViewById<TextView>(R.id.bullet).layoutParams = lp

    itemView.setPadding(config.padding_left.toInt() , config.padding_top.toInt() ,
      config.padding_right.toInt() , config.padding_bottom.toInt())

    selectedDrawable = config.selected_drawable
    activeDrawable = config.active_drawable
    unSelectedDrawable = config.unselected_drawable

    selectedTextAppearance = config.selected_text_appearance
    activeTextAppearance = config.active_text_appearance
    unSelectedTextAppearance = config.unselected_text_appearance
  }

  internal fun select() {

    this.setSelected(true)
    this.handleSelection()
  }

  internal fun deselect() {
    this.setSelected(false)
    this.handleSelection()
  }

  internal fun toggle() {
    this.setSelected(isSelected().not())
    this.handleSelection()
  }

  internal fun setBulletTextAppearance(@IdRes textAppearance: Int) {
    // The single-argument setTextAppearance exists only from API 23; older versions need the
    // Context overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      itemView.findViewById<TextView>(R.id.bullet).setTextAppearance(textAppearance);
    else
      itemView.findViewById<TextView>(R.id.bullet).setTextAppearance(context, textAppearance);
    itemView.invalidate()
  }

  internal fun handleSelection() {
    // Selected wins over active, and active over unselected: isSelected false with isActive true
    // gives activeDrawable and activeTextAppearance.
    val backgroundResource = if (isSelected()) selectedDrawable
    else if (isActive) activeDrawable else unSelectedDrawable

    val appearanceId = if (isSelected()) selectedTextAppearance
    else if (isActive) activeTextAppearance else unSelectedTextAppearance

    itemView.findViewById<TextView>(R.id.bullet).setBackgroundResource(backgroundResource)
    this.setBulletTextAppearance(appearanceId)
    itemView.invalidate()
  }


}
