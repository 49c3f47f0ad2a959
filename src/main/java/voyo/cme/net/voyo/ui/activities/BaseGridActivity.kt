/*
 * Sets up a toolbar with Up and no built-in title. On first creation it reads the title, section
 * id and genre id from the intent, asks the subclass for the grid fragment and adds it to the
 * container.
 */
package voyo.cme.net.voyo.ui.activities

import android.os.Bundle
import android.support.v7.widget.Toolbar

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.ui.fragments.GridFragment

/**
 * A screen holding one grid of products under a toolbar; subclasses pick the grid fragment.
 */
abstract class BaseGridActivity : BaseLogoTitleActivity() {

    /**
     * Intent extra keys and their values; ARG_NO_GENRE is the genre id used when no genre extra is
     * present.
     */
    companion object {
        const val ARG_TITLE = "BaseGridActivity.ARG_TITLE"
        const val ARG_SECTION_ID = "BaseGridActivity.ARG_SECTION_ID"
        const val ARG_GENRE_ID = "BaseGridActivity.ARG_GENRE_ID"
        const val ARG_GRID_TYPE = "BaseGridActivity.ARG_GRID_TYPE"
        const val ARG_NO_GENRE = -1
        const val GRID_TYPE_PRODUCT_DEFAULT = 0
        const val GRID_TYPE_PRODUCT_NO_BOTTOM_BAR = 1
        const val GRID_TYPE_PRODUCT_MOVIES = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // On recreation the fragment manager restores the grid.
        if (savedInstanceState == null) {
            // Missing extras become an empty title, section -1 and ARG_NO_GENRE, so
            // createGridFragment always gets values.
            val fragment = createGridFragment(intent.getStringExtra(ARG_TITLE) ?: "",
                    intent.getIntExtra(ARG_SECTION_ID, -1),
                    intent.getIntExtra(ARG_GENRE_ID, ARG_NO_GENRE))
            // The tag lets other code look the grid up by GridFragment.TAG.
            supportFragmentManager.beginTransaction().add(R.id.container, fragment, GridFragment.TAG).commit()
        }
    }

    abstract fun createGridFragment(title: String, sectionId: Int, genreId: Int): GridFragment
}
