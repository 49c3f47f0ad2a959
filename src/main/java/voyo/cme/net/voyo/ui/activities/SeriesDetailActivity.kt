/*
 * Detail screen for a series or movie product that adds an episode list fragment and starts
 * playback through mediaLoader. Once the product has loaded, productLoadingDone decides whether it
 * is a movie and attaches a DetailEpisodesFragment, reusing one already present under its tag. A
 * play press from a signed-in user puts the row into loading and asks mediaLoader for an AES ISM
 * path on the RO flavor or for user access otherwise. The ready and error callbacks turn the row
 * back to its play state and then play, load the media under the returned license, or show an
 * error. The bottom container is shown by callUserAccess and hidden by registerDeviceError.
 */
package voyo.cme.net.voyo.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.FrameLayout

import com.google.gson.internal.LinkedTreeMap
import com.dalvirel.app.bundleOf

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.ui.fragments.DetailEpisodesFragment
import voyo.cme.net.voyo.util.MediaLoader
import voyo.cme.net.voyo.util.Prefs
import voyo.cme.net.voyo.util.Utils

class SeriesDetailActivity : BaseDetailActivity() {
    companion object {

        @JvmStatic
        fun openActivity(activity: Activity, productId: Int?, single: Boolean = false, requestCode: Int = REQUEST_CODE_LIVE) = with(Intent(activity, SeriesDetailActivity::class.java)) {
            putExtra(ARG_PRODUCT_ID, productId)
            if (single) {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            // Results come back under the given request code, REQUEST_CODE_LIVE unless one is given.
            ActivityCompat.startActivityForResult(activity, this, requestCode, null)
        }

        @JvmStatic
        fun openActivitySingle(context: Context, productId: Int?) = with(Intent(context, SeriesDetailActivity::class.java)) {
            putExtra(ARG_PRODUCT_ID, productId)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            ContextCompat.startActivity(context, this, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun callUserAccess() {
        with(findViewById<FrameLayout>(R.id.bottomContainer)) {
            visibility = View.VISIBLE
        }
    }

    override fun registerDeviceError(errorMsg: String?) {
        with(findViewById<FrameLayout>(R.id.bottomContainer)) {
            visibility = View.GONE
        }
    }

    override fun productLoadingDone() {
        // A product counts as a movie only when its section id equals the movie section id saved
        // in Prefs, for example 12 == 12 gives true.
        val isMovie = sectionID == Prefs(this).loadMovieSectionId()
        initEpisodesFragment(productId, isMovie)
    }

    override fun onRoMediaReady(config: MediaLoader.Config, ismUrl: String) {
        // Each ready and error callback first returns the row from loading to its play state,
        // undoing the showLoading done in the play listener.
        config.itemView?.showPlay()
        playRoMedia(config, ismUrl)
    }

    override fun onMediaReady(config: MediaLoader.Config, response: BaseResponse?) {
        config.itemView?.showPlay()
        val result = response?.result
        // Comparing with true sends a null response, a null result and a null flag alike to the
        // error branch.
        if (result?.isAllowed == true) {
            // The returned hash is saved as the license in app prefs before the media loads; a
            // missing hash or proxy URL becomes an empty string.
            VoyoApplication.prefs?.license = result.hash ?: ""
            mediaLoader.loadMedia(config, result.wvProxyUrl ?: "", 0)
        } else {
            // The first message value is shown, if any.
            val messageMap = result?.messages as? LinkedTreeMap<*, *>
            showError(messageMap?.values?.firstOrNull()?.toString())
        }
    }

    override fun onMediaError(config: MediaLoader.Config, message: String?) {
        super.onMediaError(config, message)
        config.itemView?.showPlay()
    }

    private fun initEpisodesFragment(productId: Int, isMovie: Boolean) {
        // Looking up the tag first reuses a fragment already held by the manager, for example one
        // restored after recreation, instead of creating a second one; the listener is set again
        // each time because it is not kept in the arguments.
        val fragment = supportFragmentManager.findFragmentByTag(DetailEpisodesFragment.TAG) ?: createBottomFragment(productId, isMovie)
        if (fragment is DetailEpisodesFragment) {
            fragment.setPlayButtonListener { itemView, productId, mediaId, unitId, parentId, productString, productTree ->
                if (VoyoApplication.isUserLogged()) {
                    itemView.showLoading()
                    // The RO flavor also passes unitId and asks for an AES ISM path, while the
                    // other flavors leave unitId out and call callUserAccess.
                    if (Utils.isFlavorRO()) {
                        val config = MediaLoader.ConfigBuilder()
                                .itemView(itemView)
                                .productId(productId)
                                .mediaId(mediaId)
                                .unitId(unitId)
                                .parentId(parentId)
                                .productString(productString)
                                .productTree(productTree)
                                .build()
                        mediaLoader.callAesIsmPath(config)
                    } else {
                        val config = MediaLoader.ConfigBuilder()
                                .itemView(itemView)
                                .productId(productId)
                                .mediaId(mediaId)
                                .parentId(parentId)
                                .productString(productString)
                                .productTree(productTree)
                                .build()
                        mediaLoader.callUserAccess(config)
                    }
                } else {
                    // Without a login, playback is not attempted and only a short snackbar is
                    // shown, anchored on the playButton view.
                    Snackbar.make(findViewById(R.id.playButton), R.string.error_play_not_signed, Snackbar.LENGTH_SHORT).show()
                }
            }
        }
        // The fragment is added only when it is not already attached, so a reused fragment is not
        // added twice.
        if (!fragment.isAdded) {
            supportFragmentManager
                    .beginTransaction()
                    .add(net.zenvatra.voyo.cmebg.R.id.bottomContainer, fragment, DetailEpisodesFragment.TAG)
                    .commit()
        }
    }

    private fun createBottomFragment(productId: Int, isMovie: Boolean): DetailEpisodesFragment {
        // The fragment is built with its no-argument constructor, and the product id and movie
        // flag reach it through its arguments.
        return DetailEpisodesFragment::class.java.newInstance().apply {
            arguments = bundleOf(
                    DetailEpisodesFragment.PRODUCT_ID to productId,
                    DetailEpisodesFragment.ARG_IS_MOVIE to isMovie
            )
        }
    }
}
