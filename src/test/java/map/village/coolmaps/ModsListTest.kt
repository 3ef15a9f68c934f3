/*
 * Checks the path from the splash, Mysterious, to the lists screen, Count, and how Count shows the
 * catalogue read from assets. It checks, through the views a user would see, the splash text, the
 * row contents and the tab colours. It also checks favourites ticked in either list, their saving
 * to SharedPreferences on stop and their restoring on the next launch. Count's item list is static
 * and shared, so tests read the favourite flags from it directly. The last test refills that list
 * by calling the splash's parser on a changed copy of the catalogue.
 */
package map.village.coolmaps

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import map.village.coolmaps.activity.Count
import map.village.coolmaps.activity.Mysterious
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModsListTest {
    /**
     * The titles in catalogue order, as the mods list must show them.
     */
    private val titles = listOf("Village Castle", "Desert Temple", "Sky Islands", "Redstone City")

    private fun text(view: android.view.View, id: Int) = view.findViewById<TextView>(id).text.toString()
    private fun box(row: android.view.View) = row.findViewById<CheckBox>(R.id.selector_mine40_checkbox)
    private fun modsRows(count: android.app.Activity) = rows(count, R.id.mine_mods40_recycler_view)

    @Test
    fun splashCountsDotsThenOpensModsListFilledFromCatalogue() {
        val splash = launch().get()
        val message = splash.findViewById<TextView>(R.id.loading_textview_message)
        // Each second adds one dot: after one, two and three seconds the message reads Loading.,
        // Loading.. and Loading..., and by then the splash is finishing.
        for (dots in listOf(".", "..", "...")) {
            runFor(1000)
            assertEquals("Loading$dots", message.text.toString())
        }
        assertTrue(splash.isFinishing)
        // next() starts what the splash last asked for, and runFor(0) lets the list fill before
        // the rows are read.
        val count = next(splash).get()
        runFor(0)
        assertTrue(count is Count)
        assertEquals(titles, modsRows(count).map { text(it, R.id.title_mine40_text) })
    }

    @Test
    fun modsListShowsEachItemWithModsLabelSelected() {
        val count = lists().get()
        val row = modsRows(count)[2]
        assertEquals("Floating islands joined by bridges.", text(row, R.id.desc_mine40_text))
        assertNotNull(row.findViewById<ImageView>(R.id.image_mine40_view).drawable)
        assertFalse(box(row).isChecked)
        // When the lists first open, the mods label has the selected colour and the favourites
        // label has the other one.
        assertEquals(Color.parseColor("#170341"), count.findViewById<TextView>(R.id.navigate_text_mods).currentTextColor)
        assertEquals(Color.parseColor("#9D6D8B"), count.findViewById<TextView>(R.id.navigate_text_favorite).currentTextColor)
    }

    @Test
    fun tickingInModsListOnlySetsTheFlag() {
        val count = lists().get()
        // Ticking once sets the shared flag and ticking again clears it. The mods list keeps all
        // four rows either way.
        box(modsRows(count)[1]).performClick()
        assertTrue(Count.listMine40ItemModDataObjs[1].selectorMod40)
        box(modsRows(count)[1]).performClick()
        runFor(0)
        assertFalse(Count.listMine40ItemModDataObjs[1].selectorMod40)
        assertEquals(titles, modsRows(count).map { text(it, R.id.title_mine40_text) })
    }

    @Test
    fun favoritesListShowsFlaggedItemsAndDropsUnticked() {
        val count = lists().get()
        // Rows 0 and 3 are ticked, so favourites should list Village Castle and then Redstone
        // City, in catalogue order.
        box(modsRows(count)[0]).performClick()
        box(modsRows(count)[3]).performClick()
        val mods = count.findViewById<TextView>(R.id.navigate_text_mods)
        val favorites = count.findViewById<TextView>(R.id.navigate_text_favorite)
        favorites.performClick()
        runFor(0)
        assertEquals(Color.parseColor("#170341"), favorites.currentTextColor)
        assertEquals(Color.parseColor("#9D6D8B"), mods.currentTextColor)
        val liked = rows(count, R.id.selector_recycler_view_mods4)
        assertEquals(listOf("Village Castle", "Redstone City"), liked.map { text(it, R.id.title_mine40_text) })
        // Unticking in favourites removes the row there and clears the shared flag. Back on mods,
        // only row 3 stays checked.
        box(liked[0]).performClick()
        runFor(0)
        assertEquals(listOf("Redstone City"), rows(count, R.id.selector_recycler_view_mods4).map { text(it, R.id.title_mine40_text) })
        assertFalse(Count.listMine40ItemModDataObjs[0].selectorMod40)
        mods.performClick()
        runFor(0)
        assertEquals(Color.parseColor("#170341"), mods.currentTextColor)
        assertEquals(listOf(false, false, false, true), modsRows(count).map { box(it).isChecked })
    }

    @Test
    fun favouritesAreSavedOnStopAndRestoredOnNextStart() {
        val count = lists()
        box(modsRows(count.get())[2]).performClick()
        // Stopping writes one boolean per item to the Selector preferences, keyed by the title in
        // lower case with underscores, for example sky_islands to true.
        count.pause().stop()
        val saved = RuntimeEnvironment.getApplication().getSharedPreferences("Selector", Context.MODE_PRIVATE)
        assertEquals(mapOf("village_castle" to false, "desert_temple" to false, "sky_islands" to true, "redstone_city" to false), saved.all)
        // A missing key must read as unticked, while the new launch still restores sky_islands
        // from the file.
        saved.edit().remove("desert_temple").commit()
        val again = lists().get()
        assertEquals(listOf(false, false, true, false), modsRows(again).map { box(it).isChecked })
    }

    @Test
    fun backOnListsOpensHomeScreen() {
        val count = lists().get()
        // Back starts the home screen, action MAIN with category HOME, instead of finishing the
        // lists.
        count.onBackPressed()
        val home = shadowOf(count).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        assertFalse(count.isFinishing)
    }

    @Test
    fun missingAndMalformedCatalogueEntriesAreSkipped() {
        val items = JSONObject(RuntimeEnvironment.getApplication().assets.open("incisive.json").reader().readText())
            .getJSONObject("5-vb5k_list")
        // Entry 1 becomes a plain string, and entry 2 gets an empty array under 5-vb5kd4. The
        // parser must skip both and keep only entries 0 and 3.
        items.put("1", "broken")
        items.getJSONObject("2").put("5-vb5kd4", JSONArray())
        // get() without setup() leaves the splash uncreated, so none of its lifecycle runs and
        // only the direct parse below fills the list.
        val splash = Robolectric.buildActivity(Mysterious::class.java).get()
        splash.tmpJsonMineObject = JSONObject().put("5-vb5k_list", items)
        // Emptied first, so the assertion sees only what this parse adds.
        Count.listMine40ItemModDataObjs = arrayListOf()
        splash.parseMineMods()
        assertEquals(listOf("Village Castle", "Redstone City"), Count.listMine40ItemModDataObjs.map { it.title })
    }
}
