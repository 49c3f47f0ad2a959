/*
 * Holds three option lists (genres, year ranges, order options) for a product grid filter and
 * tracks which entries are selected. Several genres can be selected at once, and the first genre
 * entry acts as a reset. The year-range and order-option select methods leave exactly one item
 * selected. The get...Values and get...CheckValues pairs return names and flags as parallel arrays
 * in list order. Index-based select calls change those same FilterItem objects in place. The whole
 * filter, including its selection flags, passes through a Parcel in a fixed list order and is
 * compared by value.
 */
package voyo.cme.net.voyo.model

import android.os.Parcel
import android.os.Parcelable

class GridProductFilter() : Parcelable {

    /**
     * Each list stays null when its constructor argument was null, and every accessor then returns
     * an empty array, -1, an empty string or true instead of failing.
     */
    private var genreList: MutableList<FilterItem>? = null
    private var yearRangeList: MutableList<FilterItem>? = null
    private var orderOptionList: MutableList<FilterItem>? = null


    /**
     * Builds every item unselected, then sets only the first entry of each supplied list to
     * firstItemSelected. Genre ids come from each pair's second value, while year and order ids
     * are list positions, so the first year item always has id 0.
     */
    constructor(
        genreList: List<Pair<String, Int>>? = null,
        yearRangeList: List<String>? = null,
        orderOptionList: List<String>? = null,
        firstItemSelected: Boolean = true
    ) : this() {
        genreList?.let {
            this.genreList = mutableListOf()
            it.forEach { pair ->
                this.genreList?.add(FilterItem(pair.first, pair.second, false))
            }
            this.genreList?.firstOrNull()?.selected = firstItemSelected
        }

        yearRangeList?.let {
            this.yearRangeList = mutableListOf()
            it.forEachIndexed { index, yearFilter ->
                this.yearRangeList?.add(FilterItem(yearFilter, index, false))
            }
            this.yearRangeList?.firstOrNull()?.selected = firstItemSelected
        }

        orderOptionList?.let {
            this.orderOptionList = mutableListOf()
            it.forEachIndexed { index, orderFilter ->
                this.orderOptionList?.add(FilterItem(orderFilter, index, false))
            }
            this.orderOptionList?.firstOrNull()?.selected = firstItemSelected
        }
    }

    /**
     * Takes prebuilt lists as they are and keeps their selection flags; the Parcel constructor
     * relies on this.
     */
    private constructor(
        genreList: MutableList<FilterItem>? = null,
        yearRangeList: MutableList<FilterItem>? = null,
        orderOptionList: MutableList<FilterItem>? = null
    ) : this() {
        genreList?.let {
            this.genreList = it
        }

        yearRangeList?.let {
            this.yearRangeList = it
        }

        orderOptionList?.let {
            this.orderOptionList = it
        }
    }

    fun selectGenreByIndex(index: Int, selected: Boolean = true): FilterItem? {
        // Selecting index 0 clears every genre and selects only the first, so it acts as a reset.
        // Any other index sets just that item and leaves the rest, including the first, untouched:
        // selecting 2 and then 3 leaves both selected.
        if (index == 0 && selected) {
            this.genreList?.forEach { it.selected = false }
            this.genreList?.firstOrNull()?.selected = true
        } else {
            this.genreList?.getOrNull(index)?.selected = selected
        }
        // Returns the item at index, or null when the index is out of range or the list is null;
        // in that case nothing changed.
        return this.genreList?.getOrNull(index)
    }

    /**
     * Clears all genres, then selects the first item whose id matches; if no id matches, nothing
     * is left selected.
     */
    fun selectSingleGenreById(id: Int) {
        this.genreList?.forEach { it.selected = false }
        this.genreList?.firstOrNull { it.id == id }?.selected = true
    }

    fun getSelectedGenreIndexes(): List<Int> {
        return genreList?.withIndex()?.filter { it.value.selected }?.map { it.index } ?: emptyList()
    }

    fun getSelectedGenreIds(): List<Int> {
        // Items with id -1, the FilterItem default, are left out even when selected.
        return genreList?.filter { it.selected && it.id != -1 }?.map { it.id } ?: emptyList()
    }

    fun getGenreValues(): Array<String> {
        return (genreList?.map { it.name } ?: return emptyArray()).toTypedArray()
    }

    fun getGenreCheckValues(): BooleanArray {
        return (genreList?.map { it.selected } ?: return BooleanArray(0)).toBooleanArray()
    }

    fun selectYearRangeByIndex(index: Int): FilterItem? {
        // Clearing runs only after the index is known to be valid, so an out-of-range index
        // returns null and keeps the current selection.
        this.yearRangeList?.getOrNull(index)?.let { item ->
            this.yearRangeList?.forEach { it.selected = false }
            item.selected = true
            return item
        }
        return null
    }

    fun getSelectedYearRangeIndex(): Int {
        // Gives -1 when no item is selected or the list is null.
        return yearRangeList?.indexOfFirst { it.selected } ?: -1
    }

    fun getSelectedYearRangeValue(): String {
        // The selected item with id 0, which is the first year entry because ids are positions,
        // maps to an empty string; any other selected item returns its name.
        return yearRangeList?.first { it.selected }?.run { if (id == 0) "" else name } ?: ""
    }

    fun getYearRangeValues(): Array<String> {
        return (yearRangeList?.map { it.name } ?: return emptyArray()).toTypedArray()
    }

    fun getYearRangeCheckValues(): BooleanArray {
        return (yearRangeList?.map { it.selected } ?: return BooleanArray(0)).toBooleanArray()
    }

    fun selectOrderOptionByIndex(index: Int): FilterItem? {
        // As with year ranges, an invalid index leaves the selection unchanged, and a valid one
        // leaves only that option selected.
        this.orderOptionList?.getOrNull(index)?.let { item ->
            this.orderOptionList?.forEach { it.selected = false }
            item.selected = true
            return item
        }
        return null
    }

    fun getSelectedOrderOptionIndex(): Int {
        return orderOptionList?.indexOfFirst { it.selected } ?: -1
    }

    fun getSelectedOrderOptionValue(): String {
        return orderOptionList?.first { it.selected }?.name ?: ""
    }

    fun getOrderOptionValues(): Array<String> {
        return (orderOptionList?.map { it.name } ?: return emptyArray()).toTypedArray()
    }

    fun getOrderOptionCheckValues(): BooleanArray {
        return (orderOptionList?.map { it.selected } ?: return BooleanArray(0)).toBooleanArray()
    }

    // The filter is inactive when every list has its first item selected.
    fun isFilterInactive(): Boolean {
        // A null or empty list falls back to true, so it counts as inactive.
        val isGenreInactive: Boolean = genreList?.firstOrNull()?.selected ?: true
        val isYearRangeInactive: Boolean = yearRangeList?.firstOrNull()?.selected ?: true
        val isOrderOptionInactive: Boolean = orderOptionList?.firstOrNull()?.selected ?: true
        return isGenreInactive && isYearRangeInactive && isOrderOptionInactive
    }


    override fun toString(): String {
        return "GridProductFilter(genreList=$genreList, yearRangeList=$yearRangeList, orderMethodList=$orderOptionList)"
    }

    /**
     * Fields are mutable so the select methods can flip selection in place on the shared items.
     */
    class FilterItem(var name: String = "", var id: Int = -1, var selected: Boolean = false) : Parcelable {

        /**
         * Reads in the order writeToParcel writes: name, id, then selected stored as 1 or 0.
         */
        constructor(source: Parcel) : this(
            source.readString()!!,
            source.readInt(),
            1 == source.readInt()
        )

        override fun toString(): String {
            return "FilterItem(name='$name', id=$id, selected=$selected)"
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
            dest.writeInt(id)
            dest.writeInt(if (selected) 1 else 0)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as FilterItem

            if (name != other.name) return false
            if (id != other.id) return false
            if (selected != other.selected) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + id
            result = 31 * result + selected.hashCode()
            return result
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FilterItem> = object : Parcelable.Creator<FilterItem> {
                override fun createFromParcel(source: Parcel): FilterItem {
                    return FilterItem(source)
                }

                override fun newArray(size: Int): Array<FilterItem?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Reads genres, year ranges and order options in the same order writeToParcel writes them;
     * changing one order without the other would put items into the wrong lists.
     */
    constructor(source: Parcel) : this(
        mutableListOf<FilterItem>().also { source.readTypedList(it, FilterItem.CREATOR) },
        mutableListOf<FilterItem>().also { source.readTypedList(it, FilterItem.CREATOR) },
        mutableListOf<FilterItem>().also { source.readTypedList(it, FilterItem.CREATOR) }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(genreList)
        dest.writeTypedList(yearRangeList)
        dest.writeTypedList(orderOptionList)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GridProductFilter

        // Lists are compared item by item through FilterItem.equals, so two filters with the same
        // entries but different selections are not equal.
        if (genreList != other.genreList) return false
        if (yearRangeList != other.yearRangeList) return false
        if (orderOptionList != other.orderOptionList) return false

        return true
    }

    override fun hashCode(): Int {
        var result = genreList?.hashCode() ?: 0
        result = 31 * result + (yearRangeList?.hashCode() ?: 0)
        result = 31 * result + (orderOptionList?.hashCode() ?: 0)
        return result
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GridProductFilter> = object : Parcelable.Creator<GridProductFilter> {
            override fun createFromParcel(source: Parcel): GridProductFilter {
                return GridProductFilter(source)
            }

            override fun newArray(size: Int): Array<GridProductFilter?> {
                return arrayOfNulls(size)
            }
        }
    }
}
