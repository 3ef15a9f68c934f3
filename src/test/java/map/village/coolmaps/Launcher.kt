package map.village.coolmaps

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** Starts the activity an intent names, as Android does, and brings it on screen. */
fun start(intent: Intent): ActivityController<out Activity> =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()

/** Starts the activity that the launcher starts for this app. */
fun launch(): ActivityController<out Activity> {
    val app = RuntimeEnvironment.getApplication()
    // Fails here if the app declares no launcher activity.
    return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

/** Starts what the activity asked Android to start last. */
fun next(from: Activity) = start(shadowOf(from).nextStartedActivity)

/** Lets the main thread run for the given time, in real time, so background work keeps pace. */
fun runFor(millis: Long) {
    // Sleeps in 100 ms steps so background threads get real time while the main looper advances by
    // the same amount; any remainder is dropped, so 150 runs one step and below 100 runs none.
    repeat((millis / 100).toInt()) {
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }
    // Runs whatever is due now, so runFor(0) only drains pending main-thread work.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Launches the app and lets the splash run its three seconds; returns the splash. */
fun splash(): ActivityController<out Activity> = launch().also { runFor(3000) }

/** Launches the app and follows the splash to the lists screen, Count. */
fun lists(): ActivityController<out Activity> = next(splash().get()).also { runFor(0) }

/** The rows that a list shows. */
fun rows(activity: Activity, list: Int) =
    activity.findViewById<RecyclerView>(list).let { view -> (0 until view.childCount).map { view.getChildAt(it) } }

/** Saves what the activity shows under target/screens/. */
fun screenshot(activity: Activity, name: String) {
    val view = activity.window.decorView
    // Needs the activity laid out; a zero width or height makes createBitmap throw.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    // Relative to the test's working directory.
    File("target/screens").mkdirs()
    File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}
