/*
 * Displays Count.listMine40ItemModDataObjs in a vertical RecyclerView through ItemAdapterMods40.
 * The adapter receives that shared list itself rather than a copy. Because of this, onResume
 * redraws the rows so they show any changes made to the list while the fragment was not in front.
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

class MineMods40Fragment : Fragment() {
    var varRecyclerViewMineMod: RecyclerView? = null
    override fun onCreateView(
        inflaterMineMods40View: LayoutInflater,
        containerMineMods40View: ViewGroup?,
        savedInstState: Bundle?
    ): View? {
        var rootMineMods40View = inflaterMineMods40View.inflate(R.layout.mine_mods40_fragmnet, containerMineMods40View, false)
        varRecyclerViewMineMod = rootMineMods40View.findViewById(R.id.mine_mods40_recycler_view)
        varRecyclerViewMineMod?.layoutManager = LinearLayoutManager(context)
        varRecyclerViewMineMod?.adapter = ItemAdapterMods40(Count.listMine40ItemModDataObjs)
        return rootMineMods40View
    }

    override fun onResume() {
        // The safe calls skip the refresh when no view has been created. It is a full refresh
        // because no changed positions are known.
        varRecyclerViewMineMod?.adapter?.notifyDataSetChanged()
        super.onResume()
    }
}
