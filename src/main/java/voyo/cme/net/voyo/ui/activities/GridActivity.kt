/*
 * Opens a grid screen whose fragment type is chosen by an int extra. openActivity packs title,
 * section, genre and grid type into the intent, and createGridFragment reads the type back to
 * build the matching fragment with its arguments. A finished login result recreates the activity
 * so the screen is built again.
 */
package voyo.cme.net.voyo.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.dalvirel.app.bundleOf
import voyo.cme.net.voyo.ui.fragments.GridFragment
import voyo.cme.net.voyo.ui.fragments.MoviesFragment
import voyo.cme.net.voyo.ui.fragments.ProductsFragment
import voyo.cme.net.voyo.ui.fragments.PureGridFragment

class GridActivity : BaseGridActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Login finished with a reload request
        if (requestCode == BaseDetailActivity.REQUEST_CODE_LIVE && resultCode == BaseDetailActivity.RESULT_CODE_FINISHED) {
            // recreate restarts the activity with the same intent, so its grid content is built
            // anew.
            recreate()
        }
    }

    override fun createGridFragment(title: String, sectionId: Int, genreId: Int): GridFragment {

        // With no type extra, the pure grid without a bottom bar is used, while openActivity
        // defaults to GRID_TYPE_PRODUCT_DEFAULT. Only that default type passes genreId on to its
        // fragment.
        val gridFragmentType = intent.getIntExtra(ARG_GRID_TYPE, GRID_TYPE_PRODUCT_NO_BOTTOM_BAR)

        return when (gridFragmentType) {
            GRID_TYPE_PRODUCT_NO_BOTTOM_BAR -> {
                // newInstance works through reflection and needs a public no-argument constructor,
                // so each fragment receives its values only through arguments.
                PureGridFragment::class.java.newInstance().apply {
                    arguments = bundleOf(
                            GridFragment.TITLE to title,
                            GridFragment.SECTION_ID to sectionId
                    )
                }
            }
            GRID_TYPE_PRODUCT_DEFAULT -> {
                ProductsFragment::class.java.newInstance().apply {
                    arguments = bundleOf(
                            GridFragment.TITLE to title,
                            GridFragment.SECTION_ID to sectionId,
                            GridFragment.GENRE_ID to genreId
                    )
                }
            }
            GRID_TYPE_PRODUCT_MOVIES -> {
                MoviesFragment::class.java.newInstance().apply {
                    arguments = bundleOf(
                            GridFragment.TITLE to title,
                            GridFragment.SECTION_ID to sectionId
                    )
                }
            }
            else -> {
                // Unknown types fall back to ProductsFragment with title and section only, so no
                // genre id reaches it.
                ProductsFragment::class.java.newInstance().apply {
                    arguments = bundleOf(
                            GridFragment.TITLE to title,
                            GridFragment.SECTION_ID to sectionId
                    )
                }
            }
        }
    }

    companion object {

        /**
         * Example: openActivity(context, title, 5) sends section 5, genre ARG_NO_GENRE and type
         * GRID_TYPE_PRODUCT_DEFAULT, which yields a ProductsFragment carrying genre ARG_NO_GENRE.
         */
        @JvmStatic
        fun openActivity(context: Context, title: String, sectionId: Int, genreId: Int = ARG_NO_GENRE, gridType: Int? = GRID_TYPE_PRODUCT_DEFAULT) {
            val intent = Intent(context, GridActivity::class.java).apply {
                putExtra(ARG_TITLE, title)
                putExtra(ARG_SECTION_ID, sectionId)
                putExtra(ARG_GENRE_ID, genreId)
                putExtra(ARG_GRID_TYPE, gridType)
            }

            // A null options bundle starts the activity with default launch options.
            ContextCompat.startActivity(context, intent, null)
        }
    }
}
