/*
 * Lists the given locales in a RecyclerView. Each row shows the locale's language name as rendered
 * in the default locale, with a capital first letter. The current locale is shown in the accent
 * color and the others in black. Tapping a row passes that row's locale to itemClick.
 */
package voyo.cme.net.voyo.ui.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.util.Locale

import voyo.cme.net.voyo.R

class LanguageAdapter(val locales: List<Locale>, val current: Locale, val itemClick: (Locale) -> Unit) : RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return ViewHolder(inflater.inflate(R.layout.item_language, parent, false), itemClick)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The highlight uses Locale equality. A locale with the same language but a different
        // country or variant from current is not highlighted.
        holder.bindDevice(locales[position], locales[position] == current)
    }

    override fun getItemCount(): Int {
        return locales.size
    }

    class ViewHolder(itemView: View, val itemClick: (Locale) -> Unit) : RecyclerView.ViewHolder(itemView) {

        fun bindDevice(locale: Locale, isSelected: Boolean) {

            with(locale) {
                itemView.findViewById<TextView>(R.id.name).text = displayLanguage.capitalize()
                itemView.findViewById<TextView>(R.id.name).setTextColor(ContextCompat.getColor(itemView.context, if (isSelected) R.color.accent else R.color.black))
                itemView.setOnClickListener { itemClick(locale) }
            }
        }
    }

}
