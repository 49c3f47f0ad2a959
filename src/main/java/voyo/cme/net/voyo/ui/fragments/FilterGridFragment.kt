/*
 * Shows a paged product grid for one section that the user can narrow by genre, year range and
 * sort order. onCreate reads the section and optional genre from the arguments and builds a
 * GridProductFilter from stored genres and the years and sort string arrays. onActivityCreated
 * gets an activity-scoped SectionViewModel and observes its results, resetting the grid on data
 * and clearing it on null. Bottom-bar tabs open dialogs whose buttons change the filter, mark or
 * unmark the tab, and request a refresh. Section, genre and filter are saved and restored across
 * recreation.
 */
package voyo.cme.net.voyo.ui.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.ArrayRes
import android.support.annotation.StringRes
import android.support.v7.widget.RecyclerView
import android.view.View

import com.dalvirel.maubottombar.BottomBarTab
import com.dalvirel.maubottombar.MultiBottomBar
import com.dalvirel.maubottombar.OnTabClickListener

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.model.GridProductFilter
import voyo.cme.net.voyo.model.viewmodel.SectionViewModel
import voyo.cme.net.voyo.model.viewmodel.SectionViewModelFactory
import voyo.cme.net.voyo.ui.dialogs.FilterDialogBuilder
import voyo.cme.net.voyo.ui.presenter.GridWidgetPresenter
import voyo.cme.net.voyo.util.Prefs

abstract class FilterGridFragment : GridFragment() {
	var sectionId: Int = 0
	private val ARG_SECTION = "FilterGridFragment.Section"
	private val ARG_GENRE = "FilterGridFragment.Genre"
	private val ARG_FILTER = "FilterGridFragment.Filter"
	/**
	 * -1 means no genre was passed in, the same id the "all" entry gets in getGenreList.
	 */
	var genreId: Int = -1
	lateinit var sectionFilter: GridProductFilter
	lateinit var sectionViewModel: SectionViewModel
	/**
	 * Tabs whose id matches none of the three actions are ignored.
	 */
	val bbTabClickListener = object : OnTabClickListener {
		override fun onTabClicked(tab: BottomBarTab) {
			when (tab.id) {
				R.id.action_sort -> showSortDialog(tab)
				R.id.action_genre -> showGenresFilterDialog(tab)
				R.id.action_year -> showYearsFilterDialog(tab)
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			// With a genre id both values are read; otherwise only the section, so genreId stays
			// -1.
			if (it.containsKey(GridFragment.GENRE_ID)) {
				genreId = it.getInt(GridFragment.GENRE_ID)
				sectionId = it.getInt(GridFragment.SECTION_ID)
			} else sectionId = it.getInt(GridFragment.SECTION_ID)

		}
		// The genre list is null when no usable genres are stored.
		sectionFilter = GridProductFilter(getGenreList(), resources.getStringArray(R.array.years).toList(),
			resources.getStringArray(R.array.sort).toList(), true)
		// Preselects the genre passed in, so the first load is already narrowed to it.
		if(genreId != -1) sectionFilter.selectSingleGenreById(genreId)
	}
	/**
	 * Puts an "all" entry with id -1 first, then each stored genre that has both a name and an id.
	 * It returns null when nothing beyond that entry was added: with no stored genres the list has
	 * size 1, so the result is null.
	 */
	fun getGenreList(): List<Pair<String, Int>>? {
		val genreList = Prefs(context!!).loadGenres()
		val returnList = mutableListOf<Pair<String, Int>>()
		returnList.add(Pair(getString(R.string.menu_all), -1))
		for(genre in genreList) if(genre.genre != null && genre.id != null) returnList.add(Pair(genre.genre, genre.id.toInt()))
		return if(returnList.size <= 1) null else returnList
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Restored values replace those onCreate took from the arguments, so choices made in the
		// dialogs survive recreation.
		savedInstanceState?.let {
			genreId = it.getInt(ARG_GENRE)
			sectionId = it.getInt(ARG_SECTION)
			sectionFilter = it.getParcelable(ARG_FILTER) as GridProductFilter
		}
		// One view model per section and filter combination
		val viewModelId = sectionId.toString() + sectionFilter.toString()
		// Scoping to the activity lets the loaded pages outlive the fragment's view. For section
		// 12 the key is "12" followed by the filter's toString().
		sectionViewModel = ViewModelProviders.of(activity!!, SectionViewModelFactory())
			.get(viewModelId, SectionViewModel::class.java)

		// A new screen starts from the first page; a recreated one keeps the pages already loaded.
		(if (savedInstanceState == null) sectionViewModel.loadMore(sectionId, sectionFilter, true)
		else sectionViewModel.init(sectionId, sectionFilter)).observe(viewLifecycleOwner, Observer {
			// A null result empties the grid instead of keeping stale items.
			if (it != null) resetGridWidget(it)
			else clearGridWidget()
		})
	}

	/**
	 * These three keys are the ones onActivityCreated reads back.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		outState.putInt(ARG_SECTION, sectionId)
		outState.putInt(ARG_GENRE, genreId)
		outState.putParcelable(ARG_FILTER, sectionFilter)
		super.onSaveInstanceState(outState)
	}

	private fun setupBottomBar() {
		// Needs the fragment's view, so it is only called from onViewCreated.
		view!!.findViewById<MultiBottomBar>(R.id.bottomBar).setOnTabClickedListener(bbTabClickListener)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupBottomBar()
		setupGridWidget(GridWidgetPresenter())
	}

	/**
	 * Genres allow several choices (isSingleChoice false); years and sort allow one.
	 */
	private fun showGenresFilterDialog(tab: BottomBarTab) = showFilterDialog(R.string.action_genre,
		sectionFilter.getGenreValues(), sectionFilter.getGenreCheckValues(), false, getFilterButtonClickListenerForGenresTab(tab))

	private fun showYearsFilterDialog(tab: BottomBarTab) = showFilterDialog(R.string.action_year,
		sectionFilter.getYearRangeValues(), sectionFilter.getYearRangeCheckValues(), true, getFilterButtonClickListenerForYearsTab(tab, R.array.years))

	private fun showSortDialog(tab: BottomBarTab) = showFilterDialog(R.string.action_sort,
		sectionFilter.getOrderOptionValues(), sectionFilter.getOrderOptionCheckValues(), true, getFilterButtonClickListenerForSortTab(tab, R.array.sort))

	private fun showFilterDialog(@StringRes title: Int, multiChoiceArray: Array<String>, checkedFields: BooleanArray,
	                             isSingleChoice: Boolean, itemSelectListener: FilterDialogBuilder.OnButtonClickListener) {
		FilterDialogBuilder(context!!, multiChoiceArray, isSingleChoice)
			.setTitle(title)
			.setCheckedItems(checkedFields)
			.setCancelable(false)
			.setOnButtonClickListener(itemSelectListener)
			.build().show()
	}

	private fun getFilterButtonClickListenerForYearsTab(tab: BottomBarTab, @ArrayRes multiChoiceArray: Int): FilterDialogBuilder.OnButtonClickListener {
		return object : FilterDialogBuilder.OnButtonClickListener {
			override fun onPositiveClick(checkedItems: BooleanArray) {
				// Index 0 acts as the reset entry. If it is unchecked and something else is
				// checked, the tab is marked and each checked index is applied. For [false, false,
				// true] index 2 is selected. For [true, false, false] or all false, the filter
				// goes back to index 0 and the tab is unmarked.
				if (!checkedItems[0] && checkedItems.contains(true)) {
					view!!.findViewById<MultiBottomBar>(R.id.bottomBar).selectTab(tab.indexInTabContainer, true)
					checkedItems.forEachIndexed { index, isChecked ->
						if (isChecked)
							sectionFilter.selectYearRangeByIndex(index)
					}
					// Filter changes always reload with refresh true, so paging restarts for the
					// new filter.
					loadMore(sectionId, sectionFilter, true)
				} else {
					view!!.findViewById<MultiBottomBar>(R.id.bottomBar).deselectTab(tab.indexInTabContainer, true)
					sectionFilter.selectYearRangeByIndex(0)
					loadMore(sectionId, sectionFilter, true)
				}
			}

			/**
			 * Cancelling also resets years to index 0 and reloads, dropping any earlier year
			 * choice.
			 */
			override fun onNegativeClick(checkedItems: BooleanArray) {
				view!!.findViewById<MultiBottomBar>(R.id.bottomBar).deselectTab(tab.indexInTabContainer, true)
				sectionFilter.selectYearRangeByIndex(0); loadMore(sectionId, sectionFilter, true)
			}
		}
	}

	private fun getFilterButtonClickListenerForSortTab(tab: BottomBarTab, @ArrayRes multiChoiceArray: Int): FilterDialogBuilder.OnButtonClickListener {
		return object : FilterDialogBuilder.OnButtonClickListener {
			override fun onPositiveClick(checkedItems: BooleanArray) {
				// Follows the same rule as the years dialog: index 0 or no choice resets the sort.
				if (!checkedItems[0] && checkedItems.contains(true)) {
					view!!.findViewById<MultiBottomBar>(R.id.bottomBar).selectTab(tab.indexInTabContainer, true)
					checkedItems.forEachIndexed { index, isChecked ->
						if (isChecked)
							sectionFilter.selectOrderOptionByIndex(index)
					}
					loadMore(sectionId, sectionFilter, true)
				} else {
					view!!.findViewById<MultiBottomBar>(R.id.bottomBar).deselectTab(tab.indexInTabContainer, true)
					sectionFilter.selectOrderOptionByIndex(0); loadMore(sectionId, sectionFilter, true)
				}
			}

			override fun onNegativeClick(checkedItems: BooleanArray) {
				view!!.findViewById<MultiBottomBar>(R.id.bottomBar).deselectTab(tab.indexInTabContainer, true)
				sectionFilter.selectOrderOptionByIndex(0); loadMore(sectionId, sectionFilter, true)
			}
		}
	}

	private fun getFilterButtonClickListenerForGenresTab(tab: BottomBarTab): FilterDialogBuilder.OnButtonClickListener {
		return object : FilterDialogBuilder.OnButtonClickListener {
			override fun onPositiveClick(checkedItems: BooleanArray) {
				if (!checkedItems[0] && checkedItems.contains(true)) {
					view!!.findViewById<MultiBottomBar>(R.id.bottomBar).selectTab(tab.indexInTabContainer, true)
					// Unlike years and sort, every index is passed with its checked state, so
					// unchecked genres are cleared as well.
					checkedItems.forEachIndexed { index, isChecked -> sectionFilter.selectGenreByIndex(index, isChecked) }
					loadMore(sectionId, sectionFilter, true)
				} else {
					view!!.findViewById<MultiBottomBar>(R.id.bottomBar).deselectTab(tab.indexInTabContainer, true)
					sectionFilter.selectGenreByIndex(0); loadMore(sectionId, sectionFilter, true)
				}
			}

			/**
			 * Cancelling resets genres to index 0 and reloads.
			 */
			override fun onNegativeClick(checkedItems: BooleanArray) {
				view!!.findViewById<MultiBottomBar>(R.id.bottomBar).deselectTab(tab.indexInTabContainer, true)
				sectionFilter.selectGenreByIndex(0); loadMore(sectionId, sectionFilter, true)
			}
		}
	}

	private fun loadMore(newSectionId: Int, newSectionFilter: GridProductFilter, refresh: Boolean) {
		// A paging request after the view model reports onEnd only calls resetLoadMore. A refresh
		// always goes to the view model, even at the end.
		if (sectionViewModel.onEnd && !refresh) resetLoadMore()
		else sectionViewModel.loadMore(newSectionId, newSectionFilter, refresh)
	}

	/**
	 * Scroll-paging callback from GridFragment. After the base handling it asks for the next page
	 * with the current section and filter, without refresh.
	 */
	override fun loadMore(currentPage: Int, totalItemCount: Int, view: RecyclerView?) {
		super.loadMore(currentPage, totalItemCount, view)
		loadMore(sectionId, sectionFilter, false)
	}
}
