/*
 * Splash screen that animates a loading message for about three seconds while a background
 * coroutine reads a JSON asset, turns up to twenty entries into ModDataObj items in Count's shared
 * list, and restores each item's saved selection flag. A main-thread coroutine waits for both the
 * animation and the loader job, then starts Count and finishes itself.
 */
package map.village.coolmaps.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import map.village.coolmaps.R
import map.village.coolmaps.dataclass.ModDataObj
import org.json.JSONObject

class Mysterious : AppCompatActivity() {
    lateinit var loadMineAppTextView: TextView
    lateinit var tmpJsonMineObject: JSONObject
    lateinit var loadMineJob: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.start_loading_activity)
        loadMineAppTextView = findViewById(R.id.loading_textview_message)
        // Dispatchers.Main queues this body until onCreate returns, so loadMineJob is already
        // assigned below by the time join runs.
        CoroutineScope(Dispatchers.Main).launch {
            loadingMineAnimateFun()
            loadMineJob.join()
            startActivity(Intent(this@Mysterious, Count::class.java))
            finish()
        }
        // A fresh empty list each time, so the static list from an earlier launch is not added to
        // again.
        Count.listMine40ItemModDataObjs = arrayListOf()
        // The JSON loads off the main thread alongside the three-second animation; Count opens once
        // both are done, so it never sees a partly filled list.
        loadMineJob = GlobalScope.launch {
            val json = applicationContext.assets.open("incisive.json").bufferedReader().use {
                it.readText()
            }
            tmpJsonMineObject = JSONObject(json)
            parseMineMods()
            // Flags can only be restored once parseMineMods has filled the list, so these two
            // calls must stay in this order.
            readSelectorMineMods()
        }
    }

    /**
     * Each step waits one second and adds a dot: one dot at 1 s, two at 2 s, three at 3 s.
     */
    suspend fun loadingMineAnimateFun() {
        delay(1000)
        loadMineAppTextView.text = resources.getString(R.string.loading_var) + "."
        delay(1000)
        loadMineAppTextView.text = resources.getString(R.string.loading_var) + ".."
        delay(1000)
        loadMineAppTextView.text = resources.getString(R.string.loading_var) + "..."
    }

    fun parseMineMods() {
        // Keys "0" through "19" inclusive, so the list holds at most 20 items, in key order; an
        // entry that is missing or fails to convert is left out.
        for(i in 0 .. 19)
            try {
                Count.listMine40ItemModDataObjs.add(
                    Gson().fromJson(
                        tmpJsonMineObject.getJSONObject("5-vb5k_list").getJSONObject(i.toString()).toString(),
                        ModDataObj::class.java
                    )
                )
            } catch (ignored: Exception) {
                // entries missing from the JSON are skipped
            }
    }


    private fun readSelectorMineMods() {
        Count.listMine40ItemModDataObjs.forEach {
            // An item with no saved value starts unselected.
            it.selectorMod40 = getSharedPreferences("Selector", Context.MODE_PRIVATE).getBoolean(it.modId, false)
        }
    }
}
