// Stand-in for materialdrawer-kt 1.x (co.zsmb.materialdrawerkt.draweritems.profile): profile(name, email) { },
// a real com.mikepenz:materialdrawer 6.0.9 ProfileDrawerItem added to the account header.
package co.zsmb.materialdrawerkt.draweritems.profile

import co.zsmb.materialdrawerkt.builders.AccountHeaderBuilderKt
import co.zsmb.materialdrawerkt.draweritems.DrawerItemKt

import com.mikepenz.materialdrawer.model.ProfileDrawerItem

fun AccountHeaderBuilderKt.profile(name: String = "", email: String? = null,
                                   setup: DrawerItemKt<ProfileDrawerItem>.() -> Unit = {}): ProfileDrawerItem {
    val profile = DrawerItemKt(ProfileDrawerItem().withName(name))
    email?.let { profile.item.withEmail(it) }
    profile.setup()
    attachProfile(profile.item)
    return profile.item
}
