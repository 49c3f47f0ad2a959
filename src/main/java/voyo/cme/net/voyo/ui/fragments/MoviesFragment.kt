package voyo.cme.net.voyo.ui.fragments

/**
 * The grid of the section that lists genres (movies), with the sort, genre and year bar.
 */
class MoviesFragment : FilterGridFragment()
