/*
 * Fills a drawer builder with the app's navigation menu, and is run as a function on that builder.
 * It binds the drawer to the activity's toolbar and stores the account header on the activity. It
 * then adds a fixed home entry, one entry per product in list order, a divider, and a settings
 * entry. Each product's flags decide whether it becomes an expandable group or a clickable entry
 * with an icon loaded from a URL.
 */
package voyo.cme.net.voyo.ui.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.builders.accountHeader
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem
import co.zsmb.materialdrawerkt.draweritems.divider
import co.zsmb.materialdrawerkt.draweritems.expandable.expandableItem

import voyo.cme.net.voyo.R
import voyo.cme.net.voyo.api.jsonrpc.Product
import voyo.cme.net.voyo.ui.views.CustomUrlPrimaryDrawerItem

/**
 * A configurer for navigation drawer.
 */
internal class NavigationDrawerConfigurer(
        private val activity: HomeActivity,
        private val savedInstanceState: Bundle?,
        private val menuItems: List<Product>,
        private val menuGenres: List<Any>) : (DrawerBuilderKt) -> Unit {

    override fun invoke(dr: DrawerBuilderKt) {
        dr.toolbar = activity.findViewById(R.id.toolbar) as Toolbar
        dr.actionBarDrawerToggleEnabled = true
        // Passing the saved bundle lets the header restore its earlier state after the activity is
        // recreated.
        activity.navigationDrawerUserProfile = dr.accountHeader {
            savedInstance = savedInstanceState
        }
        dr.primaryItem(activity.getString(R.string.menu_home)) {
            identifier = activity.ITEM_HOME
            icon = R.drawable.ic_home_black_24dp
        }

        for (item in menuItems) {
            // showGenres is checked first, so a product with both flags set becomes an expandable
            // group.
            if (item.showGenres)
                dr.expandableItem(item.title) {
                    tag = item.title
                }
            else if (item.linearChannels) {
                val primaryItem = CustomUrlPrimaryDrawerItem().withIcon(item.iconUrl).withName(item.title).withTag(item.title) as CustomUrlPrimaryDrawerItem
                primaryItem.withOnDrawerItemClickListener(LinearChannelsClickListener(activity, item))
                dr.attachItem(primaryItem)
            } else {
                val primaryItem = CustomUrlPrimaryDrawerItem().withIcon(item.iconUrl).withName(item.title).withTag(item.title) as CustomUrlPrimaryDrawerItem
                primaryItem.withOnDrawerItemClickListener(DefaultChannelClickListener(activity, item))
                dr.attachItem(primaryItem)
            }
            // This runs once per product, so an empty product list leaves the selection unset
            // here.
            dr.selectedItem = activity.ITEM_HOME
        }
        dr.divider()
        dr.primaryItem(activity.getString(R.string.menu_settings)) {
            icon = R.drawable.ic_settings_black_24dp
            onClick { _ ->
                activity.startActivity(Intent(activity, SettingsActivity::class.java))
                // Returning false marks the click as not consumed.
                false
            }
        }
    }
}
