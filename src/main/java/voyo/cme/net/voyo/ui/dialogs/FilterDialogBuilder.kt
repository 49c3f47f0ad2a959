/*
 * Builds an AlertDialog with a checkable list of labels, optionally limited to a single choice,
 * where index 0 acts as an "All" entry that cannot be checked together with the others. The
 * setters store options and return the builder for chaining. build() checks the preset state and
 * wires the item and button callbacks. Every item click goes through handleItemSelection, which
 * keeps the ListView and the shared checkedItems array in step. Both buttons hand that same array
 * to the OnButtonClickListener.
 */
package voyo.cme.net.voyo.ui.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.support.annotation.IdRes
import android.support.annotation.StringRes
import android.widget.ListView
import voyo.cme.net.voyo.R

class FilterDialogBuilder {
    private val context: Context
    private val labels : Array<String>
    /**
     * Holds one flag per label and is changed in place by clicks and by the cancel button. Indexes
     * come from list positions, so an array shorter than labels fails as soon as a row is clicked.
     */
    private var checkedItems: BooleanArray
    private var isCancelable = false
    private var onButtonClickListener: OnButtonClickListener? = null
    private var title: String? = null
    private val isSingleChoice : Boolean

    constructor(context : Context, @IdRes labelsResId : Int, isSingleChoice : Boolean = false) {
        this.context = context
        this.labels = context.resources.getStringArray(labelsResId)
        this.checkedItems = BooleanArray(labels.size)
        this.isSingleChoice = isSingleChoice
    }

    constructor(context : Context, labels : Array<String>, isSingleChoice: Boolean = false) {
        this.context = context
        this.labels = labels
        this.checkedItems = BooleanArray(labels.size)
        this.isSingleChoice = isSingleChoice
    }

    fun setOnButtonClickListener(listener: OnButtonClickListener) : FilterDialogBuilder {
        this.onButtonClickListener = listener
        return this
    }

    /**
     * Stores the caller's array itself, not a copy, so later clicks and the cancel reset also
     * change the caller's array.
     */
    fun setCheckedItems(checkedItems: BooleanArray): FilterDialogBuilder {
        this.checkedItems = checkedItems
        return this
    }

    fun setTitle(title : String): FilterDialogBuilder {
        this.title = title
        return this
    }

    fun setTitle(@StringRes titleResId : Int) : FilterDialogBuilder {
        this.title = context.resources.getString(titleResId)
        return this
    }

    fun setCancelable(isCancelable: Boolean) : FilterDialogBuilder {
        this.isCancelable = isCancelable
        return this
    }

    fun build() : AlertDialog {
        // Single-choice mode accepts zero or one preset flag. For example, [false, true, true]
        // throws here, before any dialog is created.
        if(this.isSingleChoice && this.checkedItems.filter { item->item }.count() > 1) {
            throw IllegalArgumentException("single choice FilterDialog initialized with more than one checked item")
        }
        return AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(isCancelable)
                .setMultiChoiceItems(labels, checkedItems, object : DialogInterface.OnMultiChoiceClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
                        // The dialog argument is cast because the selection logic needs its
                        // ListView.
                        handleItemSelection(dialog as AlertDialog, which, isChecked)
                    }
                })
                .setPositiveButton(R.string.action_confirm, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // Passes the live array, which reflects every click made while the dialog
                        // was open.
                        onButtonClickListener?.onPositiveClick(checkedItems)
                    }
                })
                .setNegativeButton(R.string.action_cancel, object : DialogInterface.OnClickListener {
                    // Cancelling resets the selection to "All" only, so [false, true, true]
                    // becomes [true, false, false]. A one-item list is left unchanged, and the
                    // listener is still notified with the array.
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        // select "All" item from list
                        if (checkedItems.size > 1) {
                            checkedItems[0] = true
                            //unselect other items from list
                            for (i in 1 until checkedItems.size)
                                checkedItems[i] = false
                        }
                        onButtonClickListener?.onNegativeClick(checkedItems)
                    }
                })
                .create()
    }

    /**
     * In single-choice mode, or when "All" is clicked, every row is cleared and the clicked row is
     * set checked regardless of isChecked, so clicking an already checked row keeps it checked.
     * Any other row only clears "All", and this method does not write that row's own flag.
     */
    private fun handleItemSelection(dialog: AlertDialog, which: Int, isChecked: Boolean) {
        val choiceList = dialog.listView

        if(isSingleChoice || which == 0) {
            uncheckAll(choiceList)
            toggleItem(choiceList, which, true)
        } else {
            // First item (at index 0) is "All" which can't be selected with others
            toggleItem(choiceList, 0, false)
        }
    }

    private fun uncheckAll(choiceList : ListView) {
        for(i in 0..(choiceList.count - 1))
            toggleItem(choiceList, i, false)
    }

    /**
     * Updates the visible row and its backing flag together, so the array given to the listener
     * matches what is on screen.
     */
    private fun toggleItem(choiceList : ListView, which : Int, isChecked : Boolean) {
        choiceList.setItemChecked(which, isChecked)
        checkedItems[which] = isChecked
    }

    interface OnButtonClickListener {
        fun onPositiveClick(checkedItems: BooleanArray)
        fun onNegativeClick(checkedItems: BooleanArray)
    }
}
