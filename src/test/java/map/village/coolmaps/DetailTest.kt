/*
 * Drives the detail screen, Pessimist, which opens when the third row of the lists screen, Count,
 * is tapped. Each test reaches it through detail(). detail() keeps the lists controller in count,
 * so a test can bring the lists back after the detail closes. The tests check that the favourite
 * box writes into the list Count also reads, that storage is requested before the asset is copied,
 * and that the button label changes. They also check which activity Install opens and that the
 * store opens when no app takes the file.
 */
package map.village.coolmaps

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import map.village.coolmaps.activity.Count
import map.village.coolmaps.activity.Pessimist
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DetailTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Where the download lands: the app's own files folder, not external storage, which is why the
     * denied-permission test can still find the file.
     */
    private val copy = File(app.filesDir, "sky_islands.mcworld")
    /**
     * Set by detail(). It holds the lists activity, stopped while the detail is on top, so a test
     * can restart it later.
     */
    private lateinit var count: ActivityController<out Activity>

    /** Opens the app's lists and taps the row of Sky Islands. */
    private fun detail(): Pessimist {
        count = lists()
        // Row index 2 is Sky Islands, the third catalogue entry. performClick only asks Android to
        // start the detail, and next() below picks that request up.
        rows(count.get(), R.id.mine_mods40_recycler_view)[2].performClick()
        // Pauses and stops the lists as Android does once the detail covers them. restart() in the
        // first test needs the activity to be stopped first.
        count.pause().stop()
        // Starts the intent the row click left behind. The cast throws if the row opened anything
        // other than Pessimist.
        return next(count.get()).get() as Pessimist
    }

    /** FileProvider keeps the files root of the first test's data folder; each test has its own. */
    @After
    fun forgetFileRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun button(detail: Activity) = detail.findViewById<Button>(R.id.dowload_file_button)

    @Test
    fun rowOpensItsItemAndFavouriteShowsInListsOnReturn() {
        val detail = detail()
        assertEquals("Sky Islands", detail.findViewById<TextView>(R.id.title_mine40_text).text.toString())
        assertEquals("Floating islands joined by bridges.", detail.findViewById<TextView>(R.id.desc_mine40_text).text.toString())
        assertNotNull(detail.findViewById<ImageView>(R.id.image_mine40_view).drawable)
        val box = detail.findViewById<CheckBox>(R.id.selector_mine40_checkbox)
        assertFalse(box.isChecked)
        box.performClick()
        // The detail's box writes straight into Count's static list, the same objects the lists
        // read, so nothing has to be passed back when the detail closes.
        assertTrue(Count.listMine40ItemModDataObjs[2].selectorMod40)
        detail.findViewById<ImageView>(R.id.group40_back).performClick()
        // The back arrow finishes the detail rather than starting a new lists screen.
        assertTrue(detail.isFinishing)
        // Brings the stopped lists back to the front, as Android does after the detail finishes.
        // runFor(0) then drains posted work, so the rows rebind before they are read.
        count.restart().start().resume()
        runFor(0)
        val mods = rows(count.get(), R.id.mine_mods40_recycler_view)
        assertTrue(mods[2].findViewById<CheckBox>(R.id.selector_mine40_checkbox).isChecked)
    }

    @Test
    fun downloadAsksForStorageThenCopiesOnceGranted() {
        val detail = detail()
        button(detail).performClick()
        runFor(0)
        val asked = shadowOf(detail).lastRequestedPermission
        // The click must request storage with code 2, the same code fed back in the result below.
        assertEquals(2, asked.requestCode)
        assertArrayEquals(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.requestedPermissions)
        assertFalse(copy.exists())
        // Granting lets the flow go on. The copy is made at once, and the label reads Downloading
        // until about two seconds of looper time pass, then turns to Install.
        detail.onRequestPermissionsResult(2, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        runFor(0)
        assertEquals("Downloading", button(detail).text.toString())
        // The copy must match the asset under lacation/ byte for byte.
        assertArrayEquals(app.assets.open("lacation/sky_islands.mcworld").readBytes(), copy.readBytes())
        runFor(2000)
        assertEquals("Install", button(detail).text.toString())
        assertTrue(button(detail).isClickable)
    }

    @Test
    fun deniedStorageStillCopiesIntoTheAppFiles() {
        val detail = detail()
        button(detail).performClick()
        runFor(0)
        // Denial ends the same way as a grant: the file is copied into the app's files and the
        // button is ready to install.
        detail.onRequestPermissionsResult(2, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        runFor(2000)
        assertTrue(copy.exists())
        assertEquals("Install", button(detail).text.toString())
        assertTrue(button(detail).isClickable)
    }

    @Test
    fun installHandsTheCopyToTheGame() {
        // Registers an activity in the game's package whose filter takes VIEW of a content URI
        // typed application/octet-stream. With checkActivities on, startActivity only succeeds
        // when some filter matches, so the Install intent has to fit this one.
        val game = ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(game)
        shadowOf(app.packageManager).addIntentFilterForActivity(game, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("content")
            addDataType("application/octet-stream")
        })
        shadowOf(app).checkActivities(true)
        // Pre-granted, so the click skips the request and copies at once, as the Downloading check
        // right after shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val detail = detail()
        button(detail).performClick()
        runFor(0)
        assertEquals("Downloading", button(detail).text.toString())
        assertTrue(copy.exists())
        runFor(2000)
        // A second click on the same button, which now reads Install, hands the file to the game.
        button(detail).performClick()
        val view = shadowOf(detail).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("content", view.data!!.scheme)
        // The URI comes from FileProvider under this authority. The read-grant flag checked below
        // lets the game's package open it.
        assertEquals("map.village.coolmaps.fileProvider", view.data!!.authority)
        assertEquals("sky_islands.mcworld", view.data!!.lastPathSegment)
        assertEquals("com.mojang.minecraftpe", view.`package`)
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun storeOpensWhenNoActivityTakesTheCopy() {
        // Only a browser for https is known, so the copy's VIEW intent matches no activity.
        // showMinePackFile then opens minePlayMarketUrl instead, with no type set.
        val browser = ComponentName("browser", "browser.Browser")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
        })
        shadowOf(app).checkActivities(true)
        val detail = detail()
        detail.showMinePackFile(copy)
        val store = shadowOf(detail).nextStartedActivity
        assertEquals(Uri.parse(detail.minePlayMarketUrl), store.data)
        assertNull(store.type)
    }
}
