/*
 * Shows a vertical list of the entries in Count.listMine40ItemModDataObjs whose selectorMod40 flag
 * is set, with rows drawn by ItemAdapterMods40. onCreateView inflates the layout and builds the
 * first list, and onResume rebuilds the list and adapter each time the fragment returns.
 */
package map.village.coolmaps.helpers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import map.village.coolmaps.R
import map.village.coolmaps.activity.Count
import map.village.coolmaps.dataclass.ModDataObj

class MineMods40SelectorFragment: Fragment() {
    var varRecyclerViewMineSelector: RecyclerView? = null
    lateinit var selectorVarList: ArrayList<ModDataObj>
    override fun onCreateView(
        inflaterMineMods40View: LayoutInflater,
        containerMineMods40View: ViewGroup?,
        savedInstState: Bundle?
    ): View? {

        val varView: View =
            inflaterMineMods40View.inflate(R.layout.mine_selector_mod_fragment, containerMineMods40View, false)

        selectorVarList = ArrayList()
        varRecyclerViewMineSelector = varView.findViewById(R.id.selector_recycler_view_mods4)

        varRecyclerViewMineSelector?.layoutManager = LinearLayoutManager(context)

        // Keeps only flagged entries, so a shared list of 10 with 3 flagged shows 3 rows.
        selectorVarList.addAll(Count.listMine40ItemModDataObjs.filter { it.selectorMod40 }.toList())

        varRecyclerViewMineSelector?.adapter = ItemAdapterMods40(selectorVarList)

        return varView
    }


    override fun onResume() {
        // A fresh list is built so flags changed while the fragment was hidden appear on return.
        selectorVarList =  ArrayList()

        selectorVarList.addAll(Count.listMine40ItemModDataObjs.filter { it.selectorMod40 }.toList())

        // The ?. call does nothing while the field is still null.
        varRecyclerViewMineSelector?.adapter = ItemAdapterMods40(selectorVarList)

        super.onResume()
    }


}
