/*
 * Callback that reports the selected item's text and position.
 */
package com.dalvirel.maurangecarousel

interface OnItemSelectedListener {
  fun onItemSelected(item: String? , position: Int)
}
