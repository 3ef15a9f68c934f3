package map.village.coolmaps

import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The start. Robolectric stands in for the Android device: the app's launcher activity starts as
 * Android starts it, the splash runs, and the screen it opens shows the mods list. Prints the
 * titles of the rows and saves both screens as PNGs under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHost {
    /**
     * Runs the app from its launcher entry through the splash to the mods list, so the real
     * start-up path is exercised rather than Count on its own.
     */
    @Test
    fun start() {
        val splash = launch()
        runFor(1500)
        // Taken halfway through the splash's three seconds, while it is still on screen.
        screenshot(splash.get(), "splash")
        runFor(1500)
        val mods = next(splash.get()).get()
        // Gives the list one pass to bind and lay out its rows before they are read.
        runFor(100)
        rows(mods, R.id.mine_mods40_recycler_view).forEach {
            println(it.findViewById<TextView>(R.id.title_mine40_text).text)
        }
        screenshot(mods, "mods")
    }
}
