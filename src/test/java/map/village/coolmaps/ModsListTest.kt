package map.village.coolmaps

import android.widget.TextView
import map.village.coolmaps.activity.Count
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModsListTest {
    @Test
    fun launcherEndsOnModsListFilledFromCatalogue() {
        val splash = splash()
        val mods = next(splash.get()).get()
        runFor(100)
        assertTrue(mods is Count)
        assertTrue(splash.get().isFinishing)
        val titles = rows(mods, R.id.mine_mods40_recycler_view).map { it.findViewById<TextView>(R.id.title_mine40_text).text }
        assertEquals(listOf("Village Castle", "Desert Temple", "Sky Islands", "Redstone City"), titles)
    }
}
