package voyo.cme.net.voyo.ui.fragments

/**
 * The grid of a section, or of one genre of it, with the sort, genre and year bar.
 */
class ProductsFragment : FilterGridFragment()
