/*
 * Hosts the main screen: a toolbar with search, a navigation drawer built from server-loaded menu
 * sections and genres, and a container whose fragment is swapped when drawer items are clicked.
 * onCreate first prepares the flavor-only sign-in items and the favourites and watched items. When
 * connected, it loads the menu items, then the genres for the first section flagged to show
 * genres, and only then builds the drawer. Building the drawer starts the user load, whose result
 * adds or removes the prepared items. Each login activity returns through onActivityResult, which
 * reloads the user so the drawer follows the new sign-in state.
 */
package voyo.cme.net.voyo.ui.activities

import android.app.SearchManager
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import co.zsmb.materialdrawerkt.builders.AccountHeaderBuilderKt
import co.zsmb.materialdrawerkt.builders.accountHeader
import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem
import co.zsmb.materialdrawerkt.draweritems.badgeable.secondaryItem
import co.zsmb.materialdrawerkt.draweritems.divider
import co.zsmb.materialdrawerkt.draweritems.profile.profile

import com.dalvirel.app.bundleOf
import com.mikepenz.materialdrawer.AccountHeader
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.DividerDrawerItem
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

import timber.log.Timber

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.api.jsonrpc.Result
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.model.viewmodel.MenuViewModel
import voyo.cme.net.voyo.model.viewmodel.UserViewModel
import voyo.cme.net.voyo.model.viewmodel.UserViewModelFactory
import voyo.cme.net.voyo.ui.fragments.GridFragment
import voyo.cme.net.voyo.ui.fragments.HomeFragment
import voyo.cme.net.voyo.ui.fragments.LiveTvFragment
import voyo.cme.net.voyo.ui.fragments.MoviesFragment
import voyo.cme.net.voyo.ui.fragments.ProductsFragment
import voyo.cme.net.voyo.ui.fragments.PureGridFragment
import voyo.cme.net.voyo.ui.fragments.SettingsFragment
import voyo.cme.net.voyo.util.Prefs
import voyo.cme.net.voyo.util.Utils

class HomeActivity : BaseLogoTitleActivity() {

    /**
     * Stays null until the genre load completes, and every use is null-safe, so calls made before
     * the drawer exists (such as a back press) fall through to default behaviour.
     */
    private var navigationDrawer: Drawer? = null
    /**
     * Header holding a single profile with identifier 0, which updateMenuProfile replaces in
     * place.
     */
    internal var navigationDrawerUserProfile: AccountHeader? = null
    /**
     * Request code shared by all login screens; onActivityResult does not check it and reloads the
     * user for any result.
     */
    private val LOGIN_RESULT = 1
    /**
     * Kept as Int while drawer identifiers are Long, so comparisons go through toInt() and
     * toLong().
     */
    internal val ITEM_SETTINGS = 2
    internal val ITEM_HOME = 3L
    /**
     * Identifiers for the RO sign-in items and their divider; presence checks and removal look
     * these items up by tag, not by these ids.
     */
    private val TELEKOM_ID = 777L
    private val ORANGE_ID = 888L
    private val RO_DIVIDER_ID = 999L

    /**
     * Built once in onCreate and reused; each identifier (favourites 1, watched 0) doubles as a
     * position offset in showLogged.
     */
    private val loggedUserMenuItems = mutableListOf<PrimaryDrawerItem>()
    private val roSignInOptions = mutableListOf<IDrawerItem<*, *>>()

    /**
     * Set by updateLastItemSelected on each drawer click except the settings entry.
     */
    private var selectedMenuItem = ITEM_HOME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayShowTitleEnabled(false)

        // These items are created before any drawer exists so that showLogged and showNotLogged
        // can insert or remove the same instances later.
        if (Utils.isFlavorRO()) {
            createRoSignInOptions(roSignInOptions)
        }

        createUserSpecificItems(loggedUserMenuItems)

        // Without a connection, no menu, drawer or home fragment is created; isConnected comes
        // from the base activity.
        if (!isConnected)
            return

        loadMenuItems(savedInstanceState)

        // On recreation the fragment manager restores the previous fragment, so the home fragment
        // is added only on a fresh start.
        if (savedInstanceState == null) {
            initHomeFragment()
        }
    }

    /**
     * Only a SUCCESS with a non-null first response continues to the genre load; an ERROR is only
     * logged, so the drawer is never built, and other statuses are ignored.
     */
    private fun loadMenuItems(savedInstanceState: Bundle?) {
        val viewModel = ViewModelProviders.of(this).get(MenuViewModel::class.java)

        viewModel.loadMenuItems().observe(this, Observer { resource ->
            when (resource?.status) {
                Resource.Status.SUCCESS -> {

                    val response = resource.firstResponse
                    response?.let {
                        loadMenuGenres(savedInstanceState, it.getProducts())
                    }
                }
                Resource.Status.ERROR -> Timber.e("loadMenuItems %s", resource.exception?.message)
            }
        })
    }

    private fun loadMenuGenres(savedInstanceState: Bundle?, menuItems: List<Product>) {
        // Picks the first product with showGenres; sectionID is null when there is none, and it is
        // passed to the genre load anyway.
        val menuItem = menuItems.firstOrNull { it.showGenres }
        val sectionID = menuItem?.sectionId

        sectionID?.let {
            Prefs(this).saveMovieSectionId(sectionID)
        }

        val viewModel = ViewModelProviders.of(this).get(MenuViewModel::class.java)
        // Every emission of this LiveData builds the drawer again with the received genres.
        viewModel.loadGenreItems(sectionID, true).observe(this, Observer {
            // The grids' genre filter reads the genres from Prefs.
            it?.firstOrNull()?.let { genres -> Prefs(this).saveGenres(genres.getGenres()) }
            createNavigationDrawer(savedInstanceState, menuItems, it?.get(0)?.getGenres())

        })
    }

    /**
     * Back first closes an open drawer and consumes the press; only a closed or missing drawer
     * lets the activity handle it.
     */
    override fun onBackPressed() {
        navigationDrawer?.let { drawer ->
            if (drawer.isDrawerOpen) {
                drawer.closeDrawer()
                return
            }
        }

        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.main, menu)

        val manager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView
        // MAX_VALUE lets the expanded search view take the full toolbar width instead of its
        // default maximum.
        searchView.maxWidth = Integer.MAX_VALUE

        searchView.setSearchableInfo(manager.getSearchableInfo(ComponentName(this, SearchResultsActivity::class.java)))

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true marks the submit as handled, so SearchView does not also fire its own
            // search intent; results open directly in SearchResultsActivity.
            override fun onQueryTextSubmit(queryString: String): Boolean {
                SearchResultsActivity.openActivity(searchView.context, getString(R.string.action_search), queryString, GridFragment.ID_SEARCH, BaseGridActivity.GRID_TYPE_PRODUCT_NO_BOTTOM_BAR)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })

        return true
    }

    /**
     * Starts the system search with an app-data bundle carrying one boolean extra; returning true
     * reports the request as handled.
     */
    override fun onSearchRequested(): Boolean {
        Timber.w("eonSearchRequested")
        val appData = Bundle()
        appData.putBoolean("CUSTOM_KEY", true)
        startSearch(null, false,
                appData,
                false)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    /**
     * Invoked from the genre observer, so menuGenres may be null when no genres arrived; a null
     * menuItems list leaves the drawer unbuilt.
     */
    private fun createNavigationDrawer(savedInstanceState: Bundle?, menuItems: List<Product>?, menuGenres: List<Result>?) {
        if (menuItems == null)
            return

        // One entry per menu section; the section showing genres lists them below it
        navigationDrawer = drawer {
            toolbar = findViewById<Toolbar>(R.id.toolbar)
            savedInstance = savedInstanceState

            navigationDrawerUserProfile = accountHeader {
                profile(getString(R.string.menu_user_not_signed)) {
                    // Identifier 0 matches the one updateMenuProfile gives its profile, so
                    // updateProfile replaces this entry.
                    identifier = 0
                }
                onProfileImageClick { view, _, _ -> onAvatarClick(view) }
            }

            for (product in menuItems) {
                // Falls back to -1 when the section id is missing; all fragments below receive
                // this value.
                val sectionId = product.sectionId ?: -1
                primaryItem(product.title) {
                    // linearChannels is checked before showGenres, so a product with both flags
                    // set opens the live TV fragment.
                    onClick { _ ->
                        if (product.linearChannels) {
                            showFragment(createLiveTvFragment(product.title, sectionId))
                        } else if (product.showGenres) {
                            showFragment(createMovieFragment(product.title, sectionId))
                        } else {
                            showFragment(createProductsFragment(product.title, sectionId))
                        }
                    }
                }

                // Genres are listed under every product with showGenres, though they were loaded
                // for the first such section only; each genre opens a products grid filtered by
                // that section and genre, with -1 for a missing genre id.
                if (product.showGenres) {
                    menuGenres?.forEach { genre ->
                        secondaryItem(genre.genre ?: "") {
                            onClick { _ ->
                                showFragment(createProductsFragment(genre.genre ?: "", sectionId, genre.id ?: -1))
                            }
                        }
                    }
                }
            }

            divider {}

            // Identifier 2 is what onAvatarClick uses to find and highlight this entry.
            secondaryItem(getString(R.string.menu_settings)) {
                identifier = ITEM_SETTINGS.toLong()
                onClick { _ -> showFragment(SettingsFragment()) }
            }

            // Preselects the item whose identifier is 3, if the drawer has one.
            selectedItem = ITEM_HOME
        }
        // Records each clicked identifier; returning false lets the drawer go on with its default
        // handling, such as closing.
        navigationDrawer?.onDrawerItemClickListener = Drawer.OnDrawerItemClickListener { _, _, drawerItem -> updateLastItemSelected(drawerItem) }

        // The user is loaded only after the drawer exists, because showLogged and showNotLogged
        // edit its items.
        loadUserRelatedData()
    }

    companion object {
        const val TELEKOM_TAG = "telekom_sign_in"
        const val ORANGE_TAG = "orange_sign_in"
        const val DIVIDER_TAG = "ro_divider_tag"
    }


    /**
     * Builds two non-selectable sign-in entries and a divider, in that list order; showNotLogged
     * inserts them at positions 1, 2 and 3 in that order.
     */
    private fun createRoSignInOptions(roMenuItems: MutableList<IDrawerItem<*, *>>) {
        val telekomText = PrimaryDrawerItem().withName(getString(R.string.sign_in))
                .withIdentifier(TELEKOM_ID)
                .withTag(TELEKOM_TAG)
                .withIcon(R.drawable.ic_menu_telekom)
                .withSelectable(false)
                .withIconTintingEnabled(false)
                .withOnDrawerItemClickListener(Drawer.OnDrawerItemClickListener { _, _, _ ->
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.putExtra(LoginActivity.TELEKOM, 0)
                    // Returning false after starting the login lets the drawer close as usual.
                    startActivityForResult(intent, LOGIN_RESULT)
                    false
                })

        roMenuItems.add(telekomText)

        val orangeText = PrimaryDrawerItem().withName(getString(R.string.sign_in))
                .withIdentifier(ORANGE_ID)
                .withTag(ORANGE_TAG)
                .withIcon(R.drawable.ic_menu_orange)
                .withSelectable(false)
                .withIconTintingEnabled(false)
                .withOnDrawerItemClickListener(Drawer.OnDrawerItemClickListener { _, _, _ ->
                    val intent = Intent(this, OrangeLoginActivity::class.java)
                    startActivityForResult(intent, LOGIN_RESULT)
                    false
                })
        roMenuItems.add(orangeText)

        val divider = DividerDrawerItem().withIdentifier(RO_DIVIDER_ID)
                .withTag(DIVIDER_TAG)
        roMenuItems.add(divider)

    }

    private fun updateLastItemSelected(item: IDrawerItem<*, *>): Boolean {
        // An item is skipped only if it is both the settings identifier and a SecondaryDrawerItem;
        // a primary item with identifier 2 is still recorded.
        if (ITEM_SETTINGS != item.identifier.toInt() || item !is SecondaryDrawerItem) {
            selectedMenuItem = item.identifier
        }
        return false
    }


    /**
     * Each click handler returns showFragment's false, so the drawer closes after the fragment
     * swap.
     */
    private fun createUserSpecificItems(userMenuItems: MutableList<PrimaryDrawerItem>) {

        val favourites = PrimaryDrawerItem().withName(getString(R.string.menu_favourites)).withIdentifier(1)
                .withTag(getString(R.string.menu_favourites))
                .withIcon(R.drawable.ic_fav_menu)
                .withIconTintingEnabled(true)
                .withIconColorRes(R.color.material_drawer_primary_icon)
                .withOnDrawerItemClickListener(Drawer.OnDrawerItemClickListener { _, _, _ ->
                    showFragment(createPureGridFragment(getString(R.string.menu_favourites), GridFragment.ID_FAVOURITES))
                })
        userMenuItems.add(favourites)

        val watched = PrimaryDrawerItem().withName(getString(R.string.menu_watched)).withIdentifier(0)
                .withTag(getString(R.string.menu_watched))
                .withIcon(R.drawable.ic_watched)
                .withIconTintingEnabled(true)
                .withIconColorRes(R.color.material_drawer_primary_icon)
                .withOnDrawerItemClickListener(Drawer.OnDrawerItemClickListener { _, _, _ ->
                    showFragment(createPureGridFragment(getString(R.string.menu_watched), GridFragment.ID_RECENTLY_WATCHED))
                })

        userMenuItems.add(watched)
    }

    /**
     * On SUCCESS the response list goes to handleUser; on ERROR the session is logged out and the
     * drawer switches to the signed-out state.
     */
    fun loadUserRelatedData() {
        val viewModel = ViewModelProviders.of(this, UserViewModelFactory(VoyoApplication.session)).get(UserViewModel::class.java)

        viewModel.loadUser(VoyoApplication.session).observe(this, Observer { user ->
            when (user?.status) {
                Resource.Status.SUCCESS -> handleUser(user.data)
                Resource.Status.ERROR -> {
                    Timber.e("loadUserRelatedData %s", user.exception?.message)
                    VoyoApplication.logoutUser()
                    showNotLogged()
                }
            }
        })
    }

    /**
     * Any request and result code, cancelled logins included, triggers a fresh user load.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        loadUserRelatedData()
    }

    /**
     * Index 0 decides the signed-in state and index 1 supplies the username and subscription text;
     * a null list, or null entries, leave the drawer unchanged.
     */
    fun handleUser(userResponses: List<BaseResponse?>?) {
        userResponses?.let {
            // A response saying the user is not logged wins: the session is cleared and index 1 is
            // never read.
            if (it[0] != null && !it[0]!!.isUserLogged()) {
                VoyoApplication.logoutUser()
                showNotLogged()
                return
            }

            if (it[1] != null) {
                showLogged(it[1]!!.result.username, it[1]!!.getSubscriptionStateString(baseContext))
            }
        }
    }


    /**
     * Removes the signed-in items by tag and, on the RO flavor, inserts the missing sign-in items;
     * it can run many times without duplicating items.
     */
    private fun showNotLogged() {
        updateMenuProfile(resources.getString(R.string.menu_user_not_signed), "", R.color.lightGray)

        for (item in loggedUserMenuItems) {
            navigationDrawer?.getDrawerItem(item.tag)?.let {
                navigationDrawer?.let {
                    val itemWithIdentifier = it.getDrawerItem(item.tag)
                    it.removeItem(itemWithIdentifier.identifier)
                }
            }
        }

        if (Utils.isFlavorRO()) {
            var sequence = 0
            for (item in roSignInOptions) {
                // Incremented before use, so telekom, orange and the divider go to positions 1, 2
                // and 3.
                ++sequence

                // Presence is checked by tag, so items already in the drawer are not added again.
                if (navigationDrawer?.getDrawerItem(item.tag) == null) {

                    navigationDrawer?.addItemAtPosition(item, sequence)
                    navigationDrawer?.deselect(item.identifier)
                }
            }
        }

        navigationDrawer?.let {
            // A negative position means nothing is selected; position 3 is selected without firing
            // its listener (false), so the home fragment is shown explicitly.
            if (it.currentSelectedPosition < 0) {
                it.setSelectionAtPosition(3, false)
                showFragment(createHomeFragment())
            }
        }

        // The orange FAB is set up in both the signed-in and signed-out states.
        val orangeFab = findViewById<FloatingActionButton>(R.id.orange_fab)
        Utils.setupRoOrangeFAB(this, orangeFab)
    }


    /**
     * Adds the favourites and watched items when missing, and removes the RO sign-in items found
     * by tag.
     */
    private fun showLogged(username: String, substate: String) {
        updateMenuProfile(username, resources.getString(R.string.menu_user_signed_hint, substate), R.color.colorAccent)

        for (item in loggedUserMenuItems) {
            if (navigationDrawer?.getDrawerItem(item.tag) == null) {
                // Position is the current item count minus one plus the identifier. With 5 items,
                // favourites goes to 5 + 1 - 1 = 5; the count is then 6, and watched goes to 6 - 1
                // + 0 = 5, ahead of favourites.
                navigationDrawer?.addItemAtPosition(item, navigationDrawer!!.drawerItems.size - 1 + item.identifier.toInt())
                navigationDrawer?.deselect(item.identifier)
            }
        }

        if (Utils.isFlavorRO()) {
            for (item in roSignInOptions) {

                if (navigationDrawer?.getDrawerItem(item.tag) != null) {
                    navigationDrawer?.let {
                        val signInText = it.getDrawerItem(item.tag)
                        it.removeItem(signInText.identifier)
                    }
                }
            }
        }

        val orangeFab = findViewById<FloatingActionButton>(R.id.orange_fab)
        Utils.setupRoOrangeFAB(this, orangeFab)
    }


    /**
     * The new profile reuses identifier 0, so updateProfile swaps the header entry instead of
     * adding another one.
     */
    fun updateMenuProfile(username: String, hint: String?, avatarBg: Int) {
        val icon = Utils.createAccountIcon(this, username, avatarBg)

        val profile = AccountHeaderBuilderKt(this).profile(username, hint)
                .withIdentifier(0)
                .withIcon(icon)

        navigationDrawerUserProfile?.updateProfile(profile)
    }

    /**
     * When signed out, it opens login and registration with LOGIN_RESULT; when signed in, it shows
     * settings. It returns true in both cases to consume the click.
     */
    fun onAvatarClick(view: View): Boolean {
        if (!VoyoApplication.isUserLogged()) {
            startActivityForResult(Intent(this, LogRegActivity::class.java), LOGIN_RESULT)

            return true
        }

        navigationDrawer?.let { drawer ->
            showFragment(SettingsFragment())

            // Passing false selects the settings row without firing its click listener, which
            // would otherwise call showFragment a second time.
            drawer.setSelectionAtPosition(drawer.getPosition(ITEM_SETTINGS.toLong()), false)
            drawer.closeDrawer()
        }

        return true
    }

    /**
     * Null-safe lookups let this do nothing on a layout without these toolbar views.
     */
    override fun setTitleAndHideAppLogo(title: String) {

        findViewById<ImageView>(R.id.toolbar_icon)?.visibility = View.GONE

        findViewById<TextView>(R.id.toolbar_title)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbar_title)?.text = title
    }

    override fun setAppLogoAndHideTitle() {
        findViewById<ImageView>(R.id.toolbar_icon)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.toolbar_title)?.visibility = View.GONE
    }

    /**
     * Each factory builds the fragment by reflection, which needs a public no-arg constructor, and
     * passes its inputs only through the arguments bundle.
     */
    private fun createPureGridFragment(title: String, sectionId: Int): PureGridFragment {

        return PureGridFragment::class.java.newInstance().apply {
            arguments = bundleOf(GridFragment.TITLE to title,
                    GridFragment.SECTION_ID to sectionId
            )
        }
    }

    /**
     * genreId defaults to -1 when the grid is not filtered by genre.
     */
    fun createProductsFragment(title: String, sectionId: Int, genreId: Int = -1): ProductsFragment {

        return ProductsFragment::class.java.newInstance().apply {
            arguments = bundleOf(GridFragment.TITLE to title,
                    GridFragment.SECTION_ID to sectionId,
                    GridFragment.GENRE_ID to genreId
            )
        }
    }

    fun createMovieFragment(title: String, sectionId: Int): MoviesFragment {

        return MoviesFragment::class.java.newInstance().apply {
            arguments = bundleOf(GridFragment.TITLE to title,
                    GridFragment.SECTION_ID to sectionId
            )
        }
    }

    /**
     * Uses LiveTvFragment's own argument keys instead of GridFragment's.
     */
    fun createLiveTvFragment(title: String, sectionId: Int): LiveTvFragment {

        return LiveTvFragment::class.java.newInstance().apply {
            arguments = bundleOf(LiveTvFragment.TITLE to title,
                    LiveTvFragment.SECTION_ID to sectionId
            )
        }
    }

    fun createHomeFragment(): HomeFragment {

        return HomeFragment::class.java.newInstance().apply {
            arguments = bundleOf()
        }
    }

    /**
     * Returns false so it can serve directly as a drawer click result and let the drawer close;
     * commit() runs the replacement asynchronously.
     */
    fun showFragment(fragment: Fragment): Boolean {

        // The container id comes from the net.zenvatra.voyo.cmebg R class, not the imported R; a
        // newly created fragment has a null tag, so fragments added here cannot be found by tag
        // later.
        supportFragmentManager.beginTransaction().replace(net.zenvatra.voyo.cmebg.R.id.container,
                fragment, fragment.tag).commit()

        return false
    }

    /**
     * The tag lookup keeps a home fragment that already exists from being added a second time.
     */
    private fun initHomeFragment() {
        if (supportFragmentManager.findFragmentByTag(HomeFragment.TAG) == null) {
            val homeFragment = createHomeFragment()
            supportFragmentManager.beginTransaction().add(net.zenvatra.voyo.cmebg.R.id.container,
                    homeFragment, HomeFragment.TAG).commit()
        }

    }

}
