/*
 * Shows one product's detail screen and starts its playback, favourites, rating, sharing and
 * device registration. onCreate reads the product id from saved state or the intent and subscribes
 * to a view model; a successful result reaches initActivity, which fills the header, description,
 * spec cells, rating and share intent and then calls the subclass hook productLoadingDone. When
 * the result holds a second response, initActivity also checks device registration, which ends in
 * registerDevice or callUserAccess. Playback runs through the MediaLoader created in onCreate,
 * which reports back through onMediaReady or onMediaError and is released in onDestroy. Subclasses
 * supply productLoadingDone, registerDeviceError and callUserAccess.
 */
package voyo.cme.net.voyo.ui.activities

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.ShareActionProvider
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.google.gson.Gson

import io.blackbox_vision.datetimepickeredittext.view.DatePickerEditText

import java.util.Date
import java.util.Timer

import kotlinx.android.synthetic.main.activity_detail.*

import net.cachapa.expandablelayout.util.FastOutSlowInInterpolator

import timber.log.Timber

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.Distribution
import voyo.cme.net.voyo.api.jsonrpc.LiveStatus
import voyo.cme.net.voyo.api.jsonrpc.MediaLocation
import voyo.cme.net.voyo.api.jsonrpc.MediaOverlay
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.model.viewmodel.MovieDetailViewModel
import voyo.cme.net.voyo.model.viewmodel.MovieDetailViewModelFactory
import voyo.cme.net.voyo.ui.views.CellWidget
import voyo.cme.net.voyo.util.MediaLoader
import voyo.cme.net.voyo.util.Prefs
import voyo.cme.net.voyo.util.Utils

abstract class BaseDetailActivity : BaseActivity(), MediaLoader.OnMediaListener {
    /**
     * Starts at -1, but onCreate replaces it before any load, with 0 when neither saved state nor
     * the intent carries ARG_PRODUCT_ID.
     */
    open var productId : Int = -1
    /**
     * The product serialised to JSON by initActivity; being lateinit, reading it before the first
     * successful load throws.
     */
    lateinit var productString : String
    /**
     * Whether the description is open; saved under ARG_EXPANDED so setupExpandableLayout can
     * reopen it after the activity is recreated.
     */
    private var isExpanded : Boolean = false
    /**
     * Set only when the age check in showDisclaimer passes; saved under ARG_DISCLAIMER_AGREED so a
     * recreated screen does not ask again.
     */
    private var disclaimerAgreed = false
    /**
     * Filled by initActivity from the product's main video id, else its live stream id, else 0.
     */
    var mediaId : Int = 0
    open var ismUrl : String? = null
    open var distribution : Distribution? = null
    protected val retryTimer : Timer = Timer()
    /**
     * onMediaReady compares this by order, so any value ordered after NONE opens the movie player
     * for a result.
     */
    protected var liveStatus = LiveStatus.NONE
    open var sectionID : Int = 0
    open var unitID : Int = 0
    /**
     * Created in onCreate with this activity as its listener and released in onDestroy.
     */
    protected lateinit var  mediaLoader : MediaLoader
    /**
     * Taken from the inflated share menu item; null until onCreateOptionsMenu runs.
     */
    private var shareActionProvider: ShareActionProvider? = null
    private var shareIntent: Intent? = null

    companion object {
        /**
         * Request code for a player started from onMediaReady while liveStatus is above NONE;
         * onActivityResult only reacts to this code.
         */
        const val REQUEST_CODE_LIVE = 999
        /**
         * A player result with this code makes onActivityResult reload the product and pass the
         * same code on to this activity's caller.
         */
        const val RESULT_CODE_FINISHED = 111
        const val ARG_PRODUCT_ID = "BaseDetailActivity.product_id"
        const val ARG_EXPANDED = "BaseDetailActivity.LayoutExpanded"
        const val ARG_DISCLAIMER_AGREED = "BaseDetailActivity.Disclaimer"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        Utils.setupRoOrangeFAB(this, orange_fab)
        mediaLoader = MediaLoader(this, this)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The loading view covers the content until initActivity hides it, or until an adult
        // title's age check passes.
        loadingView.show()
        isExpanded = savedInstanceState?.getBoolean(ARG_EXPANDED, false) ?: false
        disclaimerAgreed = savedInstanceState?.getBoolean(ARG_DISCLAIMER_AGREED, false) ?: false
        // Saved state takes priority over the intent, so a recreated activity keeps the product it
        // was showing.
        productId = if (savedInstanceState != null) {
            savedInstanceState.getInt(ARG_PRODUCT_ID, 0)
        } else {
            intent.getIntExtra(ARG_PRODUCT_ID, 0)
        }
        Timber.d("productID %d", productId)
        loadDataAndUpdateUI(productId)
        setupFavoriteButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaLoader.release()
    }

    private fun loadDataAndUpdateUI(productId: Int) {
        // The provider returns the model already stored for this activity if there is one, so the
        // factory's productId only counts when the model is first created.
        val model = ViewModelProviders.of(this, MovieDetailViewModelFactory(productId)).get(MovieDetailViewModel::class.java)
        // Only SUCCESS and ERROR are acted on; any other status leaves the screen as it is.
        model.liveData().observe(this, Observer { resource: Resource<List<BaseResponse>?>? ->
            when (resource?.status) {
                Resource.Status.SUCCESS -> initActivity(resource.data)
                Resource.Status.ERROR -> {
                    Timber.e("BaseDetailActivity %s", resource.exception?.message)
                    showError(resource.exception?.message)
                }
                else -> { // Handle other statuses if u have to
                }
            }
        })
    }

    private fun initActivity(response: List<BaseResponse>?) {
        // A null result closes the screen, because nothing below can be shown without it.
        if (response == null) {
            Timber.e("detail is null!")
            finish()
            return
        }

        // The first response holds the product; the optional second one holds the device
        // registration state handled further down.
        val product = response[0]?.result
        if (product != null) {
            productString = Gson().toJson(product)
            sectionID = product.sectionId ?: 0
            unitID = product.unitId ?: 0
            mediaId = product.video?.getMainVideoId() ?: product.video?.getLiveStreamId() ?: 0

            // Header
            Glide.with(baseContext).load(product.mainImage).into(coverImage)
            headerTitle.text = product.title
            // Parts are joined with ", " only when both neighbours exist, e.g. countries "CZ",
            // year 2010 and length 95 give "CZ, 2010, 95 min", while no year gives "CZ, 95 min".
            val topSubtitle = StringBuilder()
            if (!product.countries.isNullOrBlank()) {
                topSubtitle.append(String.format("%s", product.countries))
            }
            if (!product.countries.isNullOrBlank() && product.year != null) {
                topSubtitle.append(", ")
            }
            if (product.year != null) {
                topSubtitle.append(String.format("%d", product.year))
            }
            val min = product.length
            // Separator before the length, needed only when a country or year was written before
            // it.
            if (product.year != null || !product.countries.isNullOrBlank()) {
                if (min != null && min > 0) {
                    topSubtitle.append(", ")
                }
            }
            if (min != null && min > 0) {
                topSubtitle.append(String.format("%d min", min))
            }
            headerSubtitleTop.text = topSubtitle.toString()
            headerSubtitleBot.text = product.getFormattedGenresString()

            // Description
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bodyOverlay.text = Html.fromHtml(product.description ?: "", Html.FROM_HTML_MODE_COMPACT)
                bodyText.text = Html.fromHtml(product.description ?: "", Html.FROM_HTML_MODE_COMPACT)
            } else {
                bodyOverlay.text = Html.fromHtml(product.description ?: "")
                bodyText.text = Html.fromHtml(product.description ?: "")
            }

            if (product.description.isNullOrBlank())
                bodyReadMore.visibility = View.GONE

            // The layout is null until the text view has been laid out; in that case the read-more
            // controls stay as they are.
            val layout = bodyOverlay.layout
            if (layout != null) {
                val lines = layout.lineCount
                // An ellipsis on the last line means the preview is cut off; with none, the whole
                // text fits and the read-more button and gradient are hidden.
                val ellipsisCount = layout.getEllipsisCount(lines - 1)
                if (lines > 0 && ellipsisCount <= 0) {
                    bodyReadMore.visibility = View.GONE
                    bodyGradient.visibility = View.GONE
                }
            }

            // Tech tags
            hideIfEmpty(specsActors, product.getFormattedActorsString())
            hideIfEmpty(specsLanguage, product.originalLang)
            hideIfEmpty(specsDirector, product.getFormattedDirectorsString())
            hideIfEmpty(specsSubtitles, product.subtitle)
            // The dubbing text goes into the country availability cell; below, that cell's title
            // becomes the dubbing label, or the HR flavour replaces the cell with loaded
            // availability.
            hideIfEmpty(specsCountryAvailability, product.dubbing)

            // Expand layout for description text
            setupExpandableLayout()

            //setupRateButton
            ratingBar.rating = getRating(product.productId, product.getRating())
            if (VoyoApplication.isUserLogged())
                // Only logged-in users get a listener that opens the rating dialog; others just
                // see the rating.
                ratingBar.setOnTouchListener { _, motionEvent -> showRating(motionEvent, product.productId, product.title) }

            // Disclaimer (18+)
            val rating = product.pcRating
            // A pcRating of 18 or more shows the age check unless it was already passed in this
            // screen's saved state.
            if (rating != null && rating >= 18 && !disclaimerAgreed) {
                showDisclaimer()
            }

            // Share button intent
            setShareIntent(product.title, product.url, product.mainImage)

            // Distribution
            distribution = product.distribution
        }

        if (Utils.isFlavorHR()) {
            loadCountryAvailability()
        } else {
            specsCountryAvailability.titleText = getString(R.string.detail_dubbing)
        }
        // Subclasses are told the product is loaded even when the first response had no product.
        productLoadingDone()

        // Na zaklade produktu sa hned zaregistruj
        if (response.size > 1) {
            // Starts the registration check so callUserAccess or registerDevice can run without
            // further user action.
            handleRegistration(response[1])
        }

        // An adult title stays covered until its disclaimer is confirmed.
        if ((product?.pcRating ?: 0) < 18 || disclaimerAgreed) loadingView.hide()
    }

    private fun loadCountryAvailability() {
        // Hidden until the availability request succeeds with a response, so a failed or empty
        // request leaves the cell hidden.
        specsCountryAvailability.visibility = View.GONE

        val availabilityResult = VoyoService.Singleton.INSTANCE.voyoRepository.loadHrCountryAvailability(productId)

        availabilityResult.observe(this, Observer { resource ->
            when (resource?.status) {
                Resource.Status.SUCCESS -> {
                    // The label becomes the cell title and the text its content, replacing the
                    // dubbing values set earlier.
                    val result = resource.firstResponse
                    if (result != null) {
                        specsCountryAvailability.titleText = result.result.label
                        specsCountryAvailability.contentText = result.result.text
                        specsCountryAvailability.visibility = View.VISIBLE
                    }
                }
                Resource.Status.ERROR -> {
                    specsCountryAvailability.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Returns the rating saved in Prefs for this product unless it is 0 or the id is null; e.g.
     * local 0 with server 3.5 gives 3.5, local 4 gives 4.
     */
    private fun getRating(productId: Int?, serverRating: Float): Float {
        var localRating: Float = 0f
        if (productId != null)
            localRating = Prefs(baseContext).getRating(productId)
        if (localRating == 0f)
            return serverRating
        return localRating
    }

    /**
     * Reads only the rating stored in Prefs, with no fallback to the server value that getRating
     * uses.
     */
    fun refreshRating() {
        ratingBar.rating = Prefs(baseContext).getRating(productId)
    }

    /**
     * Blank or null data hides the cell; the data is stored in either case.
     */
    private fun hideIfEmpty(view: CellWidget, data: String?) {
        view.visibility = if (data.isNullOrBlank()) View.GONE else View.VISIBLE
        view.contentText = data
    }

    /**
     * Opens the dialog when the finger lifts and returns true for every event, so the rating bar
     * itself never changes from touch.
     */
    internal fun showRating(motionEvent: MotionEvent, productId: Int?, title: String?): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_UP) {
            Utils.showRatingDialog(this, productId, title)
        }
        return true
    }

    private fun setupExpandableLayout() {
        expandableLayout.interpolator = FastOutSlowInInterpolator()

        // Restores the open state saved under ARG_EXPANDED by hiding the preview controls and
        // showing the collapse button.
        if (isExpanded) {
            bodyOverlay.visibility = View.GONE
            bodyReadMore.visibility = View.GONE
            bodyGradient.visibility = View.GONE
            bodyCollapse.visibility = View.VISIBLE
        }

        bodyOverlay.setOnClickListener { expand() }
        bodyReadMore.setOnClickListener { expand() }
        bodyCollapse.setOnClickListener { collapse() }
        // Once the layout reports itself expanded, the preview overlay, read-more button and
        // gradient are hidden and the collapse button is shown.
        expandableLayout.setOnExpansionUpdateListener { expansionFraction, _ ->
            if (expandableLayout.isExpanded) {
                bodyOverlay.visibility = View.GONE
                bodyReadMore.visibility = View.GONE
                bodyGradient.visibility = View.GONE
                bodyCollapse.visibility = View.VISIBLE
            }
        }
    }

    private fun expand() {
        isExpanded = true
        expandableLayout.expand()
    }
    /**
     * Brings the preview controls back before collapsing so they are visible while the layout
     * closes.
     */
    private fun collapse() {
        isExpanded = false
        bodyOverlay.visibility = View.VISIBLE
        bodyReadMore.visibility = View.VISIBLE
        bodyGradient.visibility = View.VISIBLE
        bodyCollapse.visibility = View.GONE
        expandableLayout.collapse()
    }

    /**
     * Called at the end of every non-null initActivity, after the views are filled and before the
     * registration check.
     */
    abstract fun productLoadingDone()

    /**
     * Called first in onMediaReady; subclasses override it to stop their own play button progress.
     */
    protected open fun hideButtonLoading() {}

    /**
     * Opens the movie player with an empty license URL, no overlays and a start position of 0.
     */
    protected fun playRoMedia(config: MediaLoader.Config, ismUrl: String) {
        MoviePlayerActivity.openActivity(this,
                ismUrl,
                "",
                config.productString,
                config.mediaId,
                null,
                config.productTree,
                0,
                config.parentId)
    }

    /**
     * Chooses the player: LIVE distributions use the live player, a live status above NONE waits
     * for a result under REQUEST_CODE_LIVE, and anything else opens the movie player normally.
     */
    override fun onMediaReady(config: MediaLoader.Config, mediaLocation: MediaLocation, mediaOverlays: ArrayList<MediaOverlay>?, licenseUrl: String, timestamp: Int) {
        hideButtonLoading()

        if (distribution?.distributionType == "LIVE") {
            LivePlayerActivity.openActivity(
                    this,
                    mediaLocation.url,
                    config.productId,
                    "",
                    config.mediaId,
                    config.productString
                    )
        } else if (liveStatus > LiveStatus.NONE) {
            MoviePlayerActivity.openActivityForResult(this, mediaLocation.url, licenseUrl, config.productString, config.mediaId, mediaOverlays, config.productTree, timestamp, config.parentId, REQUEST_CODE_LIVE)
        } else {
            MoviePlayerActivity.openActivity(this, mediaLocation.url, licenseUrl, config.productString, config.mediaId, mediaOverlays, config.productTree, timestamp, config.parentId)
        }
    }

    override fun onMediaError(config: MediaLoader.Config, message: String?) {
        showError(message)
    }

    fun showError(error: String?) {
        Utils.showError(this, toolbar, error)
    }

    /**
     * Called when device registration returns no result or an error result, just before the error
     * is shown.
     */
    abstract fun registerDeviceError(errorMsg: String?)

    internal fun setupFavoriteButton() {
        if (VoyoApplication.isUserLogged()) {
            favoriteButton.visibility = View.VISIBLE
            favoriteIcon.visibility = View.VISIBLE
            // With no prefs the buttons stay visible but get no icon, text or click listener.
            val prefs = VoyoApplication.prefs ?: return
            // The stored favourites state decides both the label and which request a click sends.
            if (prefs.isInFavorites(productId)) {
                favoriteIcon.setImageResource(R.drawable.ic_favourites_added)
                favoriteButton.text = getString(R.string.detail_remove)
                favoriteContainer.setOnClickListener { removeFromFavs(productId) }
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_favourites)
                favoriteButton.text = getString(R.string.detail_add)
                favoriteContainer.setOnClickListener { addToFavs(productId) }
            }
        } else {
            favoriteButton.visibility = View.GONE
            favoriteIcon.visibility = View.GONE
        }
    }

    private fun addToFavs(productId: Int) {
        val addResult = VoyoService.Singleton.INSTANCE.voyoRepository.addToFavorites(VoyoApplication.session, productId)
        addResult.observe(this, Observer { resource ->
            when (resource?.status) {
                Resource.Status.SUCCESS -> {
                    VoyoApplication.prefs?.addToFavorites(productId)
                    // Rebuilds the button so its icon, label and click action switch to removing.
                    setupFavoriteButton()
                }
                Resource.Status.ERROR -> showError(resource.exception?.message)
                else -> {
                }
            }
        })
    }

    private fun removeFromFavs(productId: Int) {
        val removeResult = VoyoService.Singleton.INSTANCE.voyoRepository.removeFromFavorites(VoyoApplication.session, productId)
        removeResult.observe(this, Observer { resource ->
            when (resource?.status) {
                Resource.Status.SUCCESS -> {
                    VoyoApplication.prefs?.removeFromFavorites(productId)
                    // Rebuilds the button so its icon, label and click action switch to adding.
                    setupFavoriteButton()
                }
                Resource.Status.ERROR -> showError(resource.exception?.message)
                else -> {
                }
            }
        })
    }

    private fun setShareIntent(title: String?, url: String?, cover: String?) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_message, title, url))
        shareIntent.putExtra(Intent.EXTRA_TEXT, url)
        // The cover URL is attached as a stream URI only when present.
        if (cover != null) shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(cover))
        // Kept until onCreateOptionsMenu has set shareActionProvider, which may come after the data.
        this.shareIntent = shareIntent
        shareActionProvider?.setShareIntent(shareIntent)
    }

    abstract fun callUserAccess()

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.share, menu)
        val menuItem = menu?.findItem(R.id.action_share)
        val actionProvider = MenuItemCompat.getActionProvider(menuItem)
        // Keeps the provider so a later setShareIntent call can update it directly.
        shareActionProvider = actionProvider as ShareActionProvider
        // Applies an intent that was built before the menu existed.
        shareIntent?.let { shareActionProvider?.setShareIntent(it) }
        return true
    }

    /**
     * Stores the three values that onCreate reads back.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle?) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState?.putBoolean(ARG_EXPANDED, this.isExpanded)
        savedInstanceState?.putBoolean(ARG_DISCLAIMER_AGREED, this.disclaimerAgreed)
        savedInstanceState?.putInt(ARG_PRODUCT_ID, productId)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> finish()
        }
        // The home button closes the screen, and the item is still passed to the base handler.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only a finished live session is handled: the product is reloaded and the result is
        // passed back to this screen's caller.
        if (requestCode == REQUEST_CODE_LIVE && resultCode == RESULT_CODE_FINISHED) {
            loadDataAndUpdateUI(productId)
            setResult(RESULT_CODE_FINISHED)
        }
    }

    private fun handleRegistration(response: BaseResponse?) {
        val result = response?.result

        // A response without a result starts neither registration nor user access.
        if (result != null) {
            Timber.e("isRegistered %s", result.isRegistered)
            // An unregistered device is registered first; a registered one goes straight to
            // callUserAccess.
            if (!result.isRegistered!!) {
                registerDevice()
            } else {
                callUserAccess()
            }
        }
    }

    private fun registerDevice() {
        val liveRegResult = VoyoService.Singleton.INSTANCE.voyoRepository.registerDevice(VoyoApplication.session)
        liveRegResult.observe(this, Observer { resource: Resource<List<BaseResponse>?>? ->
            when (resource?.status) {
                Resource.Status.SUCCESS -> {
                    val result = resource.firstResponse?.result
                    // A result counts as success only when it is present and not flagged as an
                    // error; otherwise the subclass and the user both get its message.
                    if (result != null && !result.isError()) {
                        callUserAccess()
                    } else {
                        registerDeviceError(result?.errorMsg)
                        showError(result?.errorMsg)
                    }
                }
                Resource.Status.ERROR -> {
                    Timber.e("BaseDetailActivity %s", resource.exception?.message)
                    showError(resource.exception?.message)
                }
                else -> { // Handle other statuses if u have to
                }
            }
        })
    }

    private fun showDisclaimer() {
        // Keeps the content covered while the dialog is open; only a passed check hides it.
        loadingView.show()
        val disclaimerDialog = AlertDialog.Builder(this).create()
        val dialogView = LayoutInflater.from(this).inflate(R.layout.disclaimer_dialog, null)
        dialogView.findViewById<TextView>(R.id.disc_title).text = getString(R.string.adult_disclaimer_body)
        val datePicker = dialogView.findViewById<DatePickerEditText>(R.id.dic_date)
        datePicker.setManager(supportFragmentManager)
        disclaimerDialog.setTitle(R.string.adult_disclaimer_title)
        disclaimerDialog.setView(dialogView)
        // Going back from the age check closes the whole detail screen.
        disclaimerDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.action_back)) { dialogInterface, i -> finish() }
        disclaimerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.action_confirm)) { dialogInterface, i ->
            if (datePicker.date != null) {
                val today = Date()

                // Age in whole days, using integer division by 86,400,000 milliseconds per day.
                val difference = (today.time - datePicker.date!!.time.time)
                val days = difference / (1000 * 60 * 60 * 24)
                // The limit is 18 * 365 = 6570 days, so a birth date about 20 years back, roughly
                // 7305 days, passes.
                if (days > 18*365) {
                    loadingView.hide()
                    disclaimerAgreed = true
                    disclaimerDialog.dismiss()
                } else {
                    Toast.makeText(this, getString(R.string.error_age), Toast.LENGTH_SHORT).show()
                    // A failed check shows a new dialog, so the user stays there until they pass
                    // or go back.
                    showDisclaimer()
                }
            } else {
                Toast.makeText(this, getString(R.string.error_age), Toast.LENGTH_SHORT).show()
                showDisclaimer()
            }
        }
        // The dialog cannot be dismissed by touching outside it or by pressing back, so only its
        // two buttons close it.
        disclaimerDialog.setCanceledOnTouchOutside(false)
        disclaimerDialog.setCancelable(false)
        disclaimerDialog.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // The background is dimmed almost completely so the adult content behind the dialog stays
        // hidden.
        disclaimerDialog.window.setDimAmount(0.99f)
        disclaimerDialog.show()
    }
}
