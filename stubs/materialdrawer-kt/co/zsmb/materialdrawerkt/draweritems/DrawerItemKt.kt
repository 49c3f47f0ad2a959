// Stand-in for materialdrawer-kt 1.x (co.zsmb.materialdrawerkt.draweritems): the properties a drawer item's
// setup block sets on a real com.mikepenz:materialdrawer 6.0.9 item, and divider { }.
package co.zsmb.materialdrawerkt.draweritems

import android.view.View

import co.zsmb.materialdrawerkt.builders.DrawerBuilderKt

import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.model.AbstractDrawerItem
import com.mikepenz.materialdrawer.model.DividerDrawerItem

open class DrawerItemKt<T : AbstractDrawerItem<*, *>>(val item: T) {
    var identifier: Long
        get() = item.identifier
        set(value) {
            item.withIdentifier(value)
        }

    /** The handler's result tells whether it consumed the click (false lets the drawer close). */
    fun onClick(handler: (view: View?) -> Boolean) {
        item.withOnDrawerItemClickListener(Drawer.OnDrawerItemClickListener { view, _, _ -> handler(view) })
    }
}

fun DrawerBuilderKt.divider(setup: DrawerItemKt<DividerDrawerItem>.() -> Unit = {}): DividerDrawerItem {
    val divider = DrawerItemKt(DividerDrawerItem())
    divider.setup()
    attachItem(divider.item)
    return divider.item
}
