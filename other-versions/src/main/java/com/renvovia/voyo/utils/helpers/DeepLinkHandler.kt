package com.renvovia.voyo.utils.helpers

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.renvovia.voyo.Listeners
import com.renvovia.voyo.UserProfilesQuery
import com.renvovia.voyo.activities.DetailsActivity
import com.renvovia.voyo.globalapp
import com.renvovia.voyo.utils.Const
import com.renvovia.voyo.viewmodels.ProfileViewModel
import net.zenvatra.voyo.cmebg.R

class DeepLinkHandler(private val activity: AppCompatActivity) {
    /**
     * This cast throws if the application class is not globalapp.
     */
    private val app: globalapp = activity.applicationContext as globalapp
    private val profileViewModel: ProfileViewModel =
        ViewModelProvider(activity)[ProfileViewModel::class.java].apply {
            globalApp = app
        }

    fun handleDeepLink(shouldCheckForInit: Boolean, profileType: Int,
                       listener: DetailsActivity) {
        if (globalapp.getLoggedInUser() == null) return

        // Numeric profile ids mapped to their profile type names
        val deepLinkProfileType = when (profileType) {
            5 -> "kids"
            1091 -> "5ka"
            else -> "normal"
        }

        // A profile id of -1 means none is chosen yet, so a profile is loaded even when
        // shouldCheckForInit is false.
        if (globalapp.getCurrentProfileId() == -1 ||  (shouldCheckForInit && globalapp.getCurrentProfileType() != deepLinkProfileType)) {
            loadProfileForType(deepLinkProfileType, listener)
        }
    }

    fun loadProfileForType(profileType: String,
                           listener: Listeners.OnFrontIntentListener) {
        // The observer stays bound to the activity's lifecycle, so each later emission runs the
        // selection again.
        profileViewModel.getUserProfiles().observe(activity) { data ->
            val profiles = data?.userProfiles?.profiles
            if (profiles == null) {
                listener.onProfilesNotLoaded()
                return@observe
            }

            // The first matching profile is selected. If none matches, no listener callback runs,
            // while an empty list and a null list are handled differently.
            for (profile in profiles) {
                if (profile.profileType == profileType) {
                    globalapp.selectProfile(
                        profile,
                        activity,
                        listener,
                        profileViewModel
                    )
                    break
                }
            }
        }
    }

    companion object {
        /**
         * Extracts the path from a given URI by removing the base URL and taking the first run of
         * allowed characters (slashes are not among them), then prepends it with a single forward slash.
         *
         * @param uri The Uri from which the path will be extracted.
         * @return The extracted path prefixed with a forward slash, or null if no valid path is found.
         */
        fun extractPath(uri: Uri?): String? {
            if (uri == null) return null
            var url = uri.toString()
            url = url.replace("https://streaming.example", "")
            val result = Regex("([0-9a-žA-Ž-]+)").find(url)
            return if (result != null && result.groupValues.size > 1) {
                "/" + result.groupValues[1]
            } else {
                null
            }
        }

        /**
         * Determines the profile type based on the given URI. The method checks the URI against
         * predefined deep link patterns for different profile types such as "kids", "normal",
         * and "5ka".
         *
         * @param uri The Uri used to determine the profile type.
         *
         * @return The profile type as a String. Possible values are "kids", "normal", "5ka", or the
         *         default fallback Const.DEFAULT_PROFILE_TYPE if unknown/undefined.
         */
        fun resolveProfileType(uri: Uri?): String {
            // A link directly under the base URL belongs to the normal profile.
            val share = uri?.toString()?.substringBeforeLast("/") == "https://streaming.example"
            if (share) return "normal"

            val profileShortcut = extractPath(uri) ?: return Const.DEFAULT_PROFILE_TYPE

            val petkaProfileDeepLinks = globalapp.appResources
                .getStringArray(R.array.petka_profile_deeplinks)
                .toList()
            val catUrl = globalapp.appResources.getString(R.string.share_cat_deep_link)

            // Order decides overlaps: a shortcut in both the normal and 5ka sets resolves to
            // "normal", and the kids link wins over both.
            return if (profileShortcut == globalapp.appResources.getString(R.string.oto_deep_link)) {
                "kids"
            } else if (isNormalProfileUri(uri) || profileShortcut == catUrl) {
                "normal"
            } else if (profileShortcut in petkaProfileDeepLinks ||
                profileShortcut == globalapp.appResources.getString(R.string.petka_deep_link)
            ) {
                "5ka"
            } else {
                Const.DEFAULT_PROFILE_TYPE
            }
        }

        /**
         * Determines whether the given URI corresponds to a normal profile URI based on a predefined range of deep links,
         * including links directly under the base URL.
         *
         * @param uri The Uri to be checked.
         * @return True if the URI is a normal profile URI or sits directly under the base URL; false otherwise.
         */
        fun isNormalProfileUri(uri: Uri?): Boolean {
            // A link directly under the base URL belongs to the normal profile.
            val share = uri?.toString()?.substringBeforeLast("/") == "https://streaming.example"
            if (share) return true

            val profileShortcut = extractPath(uri) ?: return false
            val normalProfileDeepLinks = globalapp.appResources
                .getStringArray(R.array.normal_profile_deeplinks)
                .toList()

            // The shortcut already starts with "/", so the second check matches list entries
            // written with a double slash, such as "//x".
            return profileShortcut in normalProfileDeepLinks
                    || "/${profileShortcut}" in normalProfileDeepLinks
        }
    }
}
