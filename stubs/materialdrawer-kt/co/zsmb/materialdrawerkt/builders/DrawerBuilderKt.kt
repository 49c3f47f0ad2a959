// Stand-in for materialdrawer-kt 1.x (co.zsmb.materialdrawerkt.builders, not served by Maven Central for the
// support library): the drawer { } DSL over the real com.mikepenz:materialdrawer 6.0.9 DrawerBuilder.
package co.zsmb.materialdrawerkt.builders

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.Toolbar

import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

/** Builds and returns the activity's drawer from the items the setup block adds, in their order. */
fun Activity.drawer(setup: DrawerBuilderKt.() -> Unit): Drawer {
    val builder = DrawerBuilderKt(this)
    builder.setup()
    return builder.builder.build()
}

class DrawerBuilderKt(val activity: Activity) {
    val builder = DrawerBuilder(activity)

    var toolbar: Toolbar? = null
        set(value) {
            field = value
            value?.let { builder.withToolbar(it) }
        }

    var savedInstance: Bundle? = null
        set(value) {
            field = value
            builder.withSavedInstance(value)
        }

    /** The identifier of the item selected at the start. */
    var selectedItem: Long = -1
        set(value) {
            field = value
            builder.withSelectedItem(value)
        }

    fun attachItem(item: IDrawerItem<*, *>) {
        builder.addDrawerItems(item)
    }
}
