// Stand-in for materialdrawer-kt 1.x (co.zsmb.materialdrawerkt.draweritems.badgeable): primaryItem { } and
// secondaryItem { }, real com.mikepenz:materialdrawer 6.0.9 items added to the drawer in order.
package co.zsmb.materialdrawerkt.draweritems.badgeable

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt
import co.zsmb.materialdrawerkt.draweritems.DrawerItemKt

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem

/**
 * This stub takes no description argument, unlike materialdrawer-kt, whose primaryItem also takes
 * one and sets it.
 */
fun DrawerBuilderKt.primaryItem(name: String = "", setup: DrawerItemKt<PrimaryDrawerItem>.() -> Unit = {}): PrimaryDrawerItem {
    val item = DrawerItemKt(PrimaryDrawerItem().withName(name))
    item.setup()
    attachItem(item.item)
    return item.item
}

fun DrawerBuilderKt.secondaryItem(name: String = "", setup: DrawerItemKt<SecondaryDrawerItem>.() -> Unit = {}): SecondaryDrawerItem {
    val item = DrawerItemKt(SecondaryDrawerItem().withName(name))
    item.setup()
    attachItem(item.item)
    return item.item
}
