package voyo.cme.net.voyo

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils

import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import voyo.api.stub.ApiServer
import voyo.cme.net.voyo.model.viewmodel.UserViewModel
import voyo.cme.net.voyo.model.viewmodel.UserViewModelFactory
import voyo.cme.net.voyo.ui.activities.HomeActivity

/**
 * Base of the app's tests: the API stand-in runs in this process with its shipped data (or a
 * test's own, through [data]) and the app's hosts point at it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    open val data: String? = null

    @Before
    fun startServer() {
        ApiServer.start(data)
        AnimationUtils.currentAnimationTimeMillis() // as RangeCarouselTest: the day carousel scrolls
    }

    @After
    fun idleTimers() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Signs in as a user of the data, as LoginActivity stores a session, past the first run. */
    fun signIn(session: String = "demo-session", username: String = "demo") {
        VoyoApplication.prefs?.isFirstRun = false
        VoyoApplication.loginUser(session)
        VoyoApplication.updateUserProfile(username)
    }

    /** Runs the main looper until [condition] holds: answers from the stand-in arrive on it. */
    fun waitFor(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
            Robolectric.buildActivity(cls, intent).setup().get()

    /**
     * HomeActivity once its drawer is built and the user check is in: for a guest that check may
     * put the home screen back (showNotLogged), so screens are picked after it.
     */
    fun startHome(): HomeActivity = start(HomeActivity::class.java).also { waitForUserCheck(it) }

    fun waitForUserCheck(home: HomeActivity) {
        val user = ViewModelProviders.of(home, UserViewModelFactory(VoyoApplication.session)).get(UserViewModel::class.java)
        waitFor { home.findViewById<View>(R.id.material_drawer_recycler_view) != null && user.userInfo.value != null }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The activity the given one started last, started in its turn. */
    fun next(activity: Activity): Activity {
        val intent = shadowOf(activity).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return start(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }
}
