/*
 * Builds the settings screen. onViewCreated wires the click handlers, then showUser fills in the
 * account part only for a logged-in user. The user is loaded through an activity-scoped
 * UserViewModel and the devices through a fragment-scoped DevicesViewModel. Removing a device asks
 * for confirmation, calls the repository and reloads the list with forceRefresh true on success.
 * Signing out calls the server's logout, then clears the local session, lets HomeActivity reload
 * user data and redraws this screen as a guest.
 */
package voyo.cme.net.voyo.ui.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kotlinx.android.synthetic.main.fragment_settings.*

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.VoyoApplication
import voyo.cme.net.voyo.api.VoyoService
import voyo.cme.net.voyo.api.jsonrpc.BaseResponse
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.model.Resource
import voyo.cme.net.voyo.model.viewmodel.DevicesViewModel
import voyo.cme.net.voyo.model.viewmodel.UserViewModel
import voyo.cme.net.voyo.model.viewmodel.UserViewModelFactory
import voyo.cme.net.voyo.ui.activities.BaseLogoTitleActivity
import voyo.cme.net.voyo.ui.activities.HomeActivity
import voyo.cme.net.voyo.ui.activities.LanguageActivity
import voyo.cme.net.voyo.ui.activities.WebActivity
import voyo.cme.net.voyo.ui.adapter.DeviceAdapter
import voyo.cme.net.voyo.util.Profile
import voyo.cme.net.voyo.util.Utils

/**
 * Settings: the signed-in user with the subscription state, the user's devices (another one can be
 * removed), the language, the terms and signing out. A guest sees only what needs no account.
 */
class SettingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseLogoTitleActivity)?.setTitleAndHideAppLogo(getString(R.string.menu_settings))
        languageRow.setOnClickListener { startActivity(Intent(context, LanguageActivity::class.java)) }
        termsRow.setOnClickListener { WebActivity.openActivity(context!!, getString(R.string.terms_url), getString(R.string.title_agreement)) }
        signOutButton.setOnClickListener { signOut() }
        // Each list row holds a Product, which is cast directly from the adapter item.
        devicesList.setOnItemClickListener { parent, _, position, _ -> confirmRemoval(parent.getItemAtPosition(position) as Product) }
        showUser()
    }

    private fun showUser() {
        val logged = VoyoApplication.isUserLogged()
        userContainer.visibility = if (logged) View.VISIBLE else View.GONE
        // A guest gets no user or device requests at all.
        if (!logged) return

        // Scoped to the activity, so fragments of that activity get the same UserViewModel. The
        // second entry of the loaded data, index 1, is read as the user, and nothing is shown if
        // it is absent.
        ViewModelProviders.of(activity!!, UserViewModelFactory(VoyoApplication.session)).get(UserViewModel::class.java)
                .loadUser(VoyoApplication.session)
                .observe(this, Observer { resource ->
                    resource?.data?.getOrNull(1)?.let { showSubscription(it) }
                })
        // Passes false here; only a successful removal reloads with true.
        loadDevices(false)
    }

    private fun showSubscription(user: BaseResponse) {
        usernameText.text = user.result.username
        val expiry = user.result.subscription?.getExpireDate()
        val state = user.getSubscriptionStateString(context!!)
        // Without an expiry date only the state string is shown; otherwise the state and the date
        // are both formatted into settings_subscription_expires.
        subscriptionText.text = if (expiry == null) state else getString(R.string.settings_subscription_expires, state, expiry)
    }

    private fun loadDevices(forceRefresh: Boolean) {
        // Each emission replaces the whole adapter. A null resource or response hands
        // DeviceAdapter a null product list.
        ViewModelProviders.of(this).get(DevicesViewModel::class.java).loadDevices(forceRefresh).observe(this, Observer { resource ->
            devicesList.adapter = DeviceAdapter(context!!, resource?.firstResponse?.getProducts())
        })
    }

    /**
     * This device, marked in the list, cannot be removed here.
     */
    private fun confirmRemoval(device: Product) {
        // A device without an id cannot be sent for removal, so no dialog opens.
        val deviceId = device.deviceId ?: return
        // The current device is recognised by comparing its dHash with Profile.deviceHash.
        if (device.dHash == Profile.deviceHash) return
        AlertDialog.Builder(context!!)
                .setMessage(getString(R.string.settings_device_remove, device.dName))
                .setNegativeButton(R.string.action_cancel, null)
                .setPositiveButton(R.string.action_confirm) { _, _ -> removeDevice(deviceId) }
                .show()
    }

    private fun removeDevice(deviceId: Int) {
        VoyoService.INSTANCE.voyoRepository.removeDevice(VoyoApplication.session, deviceId).observe(this, Observer { resource ->
            val result = resource?.firstResponse?.result
            // Success needs both a SUCCESS status and a result not flagged as an error. A null
            // result counts as success.
            if (resource?.status == Resource.Status.SUCCESS && result?.isError() != true) {
                loadDevices(true)
            } else {
                // The server's error message is preferred over the exception's message; both may
                // be null.
                Utils.showError(context!!, devicesList, result?.errorMsg ?: resource?.exception?.message)
            }
        })
    }

    private fun signOut() {
        // The observer ignores the result: the local logout, the home reload and the redraw run on
        // each emission, whatever its status.
        VoyoService.INSTANCE.voyoRepository.logout(VoyoApplication.session).observe(this, Observer {
            VoyoApplication.logoutUser()
            (activity as? HomeActivity)?.loadUserRelatedData()
            showUser()
        })
    }
}
