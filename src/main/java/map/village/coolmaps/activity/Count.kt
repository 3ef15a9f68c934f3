/*
 * Shows one of two list screens, all mods or favorites, in a navigation host, with two text views
 * acting as tabs: tapping one navigates and swaps their colours. The companion object keeps the
 * mod list and related values in static fields, so other screens can read them without passing
 * data along. The list must be assigned before this activity starts, because onStop walks it to
 * save each item's selection flag.
 */
package map.village.coolmaps.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import map.village.coolmaps.R
import map.village.coolmaps.dataclass.ModDataObj

class Count : AppCompatActivity() {
    lateinit var modsNavigateTextView: TextView
    lateinit var favoritesNavigateTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.minemods_avtivity_main)
        // The host starts on the all-mods destination and the favorites tab pushes the likes
        // destination on top, so the mods tab can return with navigateUp instead of a second
        // navigate.
        val navigateControlObject = findNavController(R.id.activity_controler_f)
        navigateControlObject.navigate(R.id.myminecraft_allmods)

        favoritesNavigateTextView = findViewById(R.id.navigate_text_favorite)
        modsNavigateTextView = findViewById(R.id.navigate_text_mods)
        modsNavigateTextView.setTextColor(Color.parseColor("#170341"))
        favoritesNavigateTextView.setTextColor(Color.parseColor("#9D6D8B"))
        // Starts at 1 to match the mods tab, which is highlighted first.
        positionIndexList = 1
        activityCon = this

        modsNavigateTextView.setOnClickListener {
            positionIndexList = 1
            // Each tap disables its own tab and re-enables the other, so the same tab can't fire
            // twice in a row and push or pop one screen too many.
            modsNavigateTextView.isClickable = false
            favoritesNavigateTextView.isClickable = true
            navigateControlObject.navigateUp()
            changeNavigateColorTextView(true)
        }

        favoritesNavigateTextView.setOnClickListener {
            positionIndexList = 13
            favoritesNavigateTextView.isClickable = false
            modsNavigateTextView.isClickable = true
            navigateControlObject.navigate(R.id.myminecraft_likes)
            changeNavigateColorTextView(false)
        }
    }

    /**
     * true gives the mods tab the dark colour #170341 and dims favorites to #9D6D8B; false swaps
     * them.
     */
    private fun changeNavigateColorTextView(textSelectorParam: Boolean) {
        if (textSelectorParam) {
            modsNavigateTextView.setTextColor(Color.parseColor("#170341"))
            favoritesNavigateTextView.setTextColor(Color.parseColor("#9D6D8B"))
        } else {
            modsNavigateTextView.setTextColor(Color.parseColor("#9D6D8B"))
            favoritesNavigateTextView.setTextColor(Color.parseColor("#170341"))
        }
    }

    /**
     * Back opens the home screen instead of finishing, so this activity stays in its task.
     */
    override fun onBackPressed() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    /**
     * Each item's flag is written under its modId key in the "Selector" file, the same key and
     * file Mysterious reads at startup, so selections survive restarts.
     */
    override fun onStop() {
        // listMine40ItemModDataObjs is lateinit, so this relies on Mysterious having assigned it
        // before starting Count; commit writes each flag synchronously before the activity stops.
        listMine40ItemModDataObjs.forEach {
            getSharedPreferences("Selector", Context.MODE_PRIVATE).edit()
                .putBoolean(it.modId, it.selectorMod40).commit()
        }
        super.onStop()
    }

    companion object {
        @JvmStatic
        lateinit var activityCon: Context
        @JvmStatic
        var positionIndexList = 1
        @JvmStatic
        lateinit var listMine40ItemModDataObjs: ArrayList<ModDataObj>
        @JvmStatic
        var chosenModDataObj: ModDataObj? = null
    }
}
