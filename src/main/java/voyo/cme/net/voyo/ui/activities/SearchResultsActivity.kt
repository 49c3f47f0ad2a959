/*
 * Grid screen showing search results. openActivity puts the title, query, section id and grid type
 * into intent extras and starts the screen. createGridFragment reads the query back from the same
 * intent and passes it, with the title and section id, to a SearchResultsFragment as arguments.
 */
package voyo.cme.net.voyo.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat

import com.dalvirel.app.bundleOf

import voyo.cme.net.voyo.ui.fragments.GridFragment
import voyo.cme.net.voyo.ui.fragments.SearchResultsFragment

class SearchResultsActivity : BaseGridActivity() {

    companion object {
        /**
         * Key under which openActivity stores the query and createGridFragment reads it back.
         */
        val ARG_SEARCH_QUERY = "GridActivity.ARG_SEARCH_QUERY"

        @JvmStatic
        fun openActivity(context: Context, title: String, queryString: String, sectionId: Int, gridType: Int? = GRID_TYPE_PRODUCT_DEFAULT) = with(Intent(context, SearchResultsActivity::class.java)) {
            putExtra(ARG_TITLE, title)
            putExtra(ARG_SEARCH_QUERY, queryString)
            putExtra(ARG_SECTION_ID, sectionId)
            // gridType defaults to GRID_TYPE_PRODUCT_DEFAULT, but callers may also pass null.
            putExtra(ARG_GRID_TYPE, gridType)
            ContextCompat.startActivity(context, this, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun createGridFragment(title: String, sectionId: Int, genreId: Int): GridFragment {
        // This is null when the intent was not built by openActivity, and the null then goes into
        // the fragment arguments.
        val queryString = intent.getStringExtra(ARG_SEARCH_QUERY)
        // with returns its last expression, so the new fragment itself, with its arguments set, is
        // the result.
        return with(SearchResultsFragment::class.java.newInstance()) {
            arguments = bundleOf(
                    GridFragment.TITLE to title,
                    GridFragment.QUERY_STRING to queryString,
                    GridFragment.SECTION_ID to sectionId.toString())
            this
        }
    }
}
