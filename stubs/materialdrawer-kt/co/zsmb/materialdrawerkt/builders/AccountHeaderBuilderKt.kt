// Stand-in for materialdrawer-kt 1.x (co.zsmb.materialdrawerkt.builders): the accountHeader { } DSL over the
// real com.mikepenz:materialdrawer 6.0.9 AccountHeaderBuilder.
package co.zsmb.materialdrawerkt.builders

import android.app.Activity
import android.view.View

import com.mikepenz.materialdrawer.AccountHeader
import com.mikepenz.materialdrawer.AccountHeaderBuilder
import com.mikepenz.materialdrawer.model.interfaces.IProfile

/** Builds the header with the profiles the setup block adds and puts it on top of the drawer. */
fun DrawerBuilderKt.accountHeader(setup: AccountHeaderBuilderKt.() -> Unit): AccountHeader {
    val header = AccountHeaderBuilderKt(activity)
    header.setup()
    val built = header.builder.build()
    builder.withAccountHeader(built)
    return built
}

class AccountHeaderBuilderKt(activity: Activity) {
    val builder: AccountHeaderBuilder = AccountHeaderBuilder().withActivity(activity)

    fun attachProfile(profile: IProfile<*>) {
        builder.addProfiles(profile)
    }

    /** The handler's result tells whether it consumed the click. */
    fun onProfileImageClick(handler: (view: View, profile: IProfile<*>, current: Boolean) -> Boolean) {
        builder.withOnAccountHeaderProfileImageListener(object : AccountHeader.OnAccountHeaderProfileImageListener {
            override fun onProfileImageClick(view: View, profile: IProfile<*>, current: Boolean) = handler(view, profile, current)

            override fun onProfileImageLongClick(view: View, profile: IProfile<*>, current: Boolean) = false
        })
    }
}
