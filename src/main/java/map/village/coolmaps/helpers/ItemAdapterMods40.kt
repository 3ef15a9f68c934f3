/*
 * Shows a list of ModDataObj in a RecyclerView, where each row has a title, a description, an
 * asset image and a selection checkbox. The adapter works on the caller's list directly, so
 * toggling a checkbox changes the shared objects. When Count.positionIndexList is not 1, a toggle
 * also removes the row from that list. Tapping a row stores its item in Count.chosenModDataObj and
 * starts Pessimist through Count.activityCon, so that context must be set before any bind.
 */
package map.village.coolmaps.helpers

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList

import map.village.coolmaps.R
import map.village.coolmaps.activity.Count
import map.village.coolmaps.activity.Pessimist
import map.village.coolmaps.dataclass.ModDataObj

/**
 * The list is held by reference, so removals made here are seen by every other holder of the same
 * ArrayList.
 */
class ItemAdapterMods40 (private val listMineItemModDataObjs: ArrayList<ModDataObj>) : RecyclerView.Adapter<ItemAdapterMods40.MineMods40Holder>(){
    /**
     * Looks up the four row views once, when the holder is created, so that each bind can reuse
     * them.
     */
    class MineMods40Holder(itemMods40View: View) : RecyclerView.ViewHolder(itemMods40View){
        var titleTextViewMine: TextView? = null
        var descTextViewMine: TextView? = null
        var selectorCheckBoxMine: CheckBox? = null
        var pictCircleImageViewMine: CircleImageView? = null
        init {
            titleTextViewMine = itemMods40View.findViewById(R.id.title_mine40_text)
            descTextViewMine = itemMods40View.findViewById(R.id.desc_mine40_text)
            selectorCheckBoxMine = itemMods40View.findViewById(R.id.selector_mine40_checkbox)
            pictCircleImageViewMine = itemMods40View.findViewById(R.id.image_mine40_view)
        }
    }

    override fun getItemCount(): Int {
        return listMineItemModDataObjs.size
    }

    override fun onCreateViewHolder(parentViewGroup: ViewGroup, viewType: Int): MineMods40Holder {
       return MineMods40Holder(LayoutInflater.from(parentViewGroup.context).inflate(R.layout.mine_mods40_itemview, parentViewGroup, false))
    }

    override fun onBindViewHolder(myHolderMine: MineMods40Holder, indexLikeMod: Int) {
        // Rows are recycled, and a row tap turns clickable off, so each bind turns it back on.
        myHolderMine.itemView.isClickable = true
        myHolderMine.titleTextViewMine?.text = listMineItemModDataObjs.get(indexLikeMod).title
        myHolderMine.descTextViewMine?.text = listMineItemModDataObjs.get(indexLikeMod).description
        // The image comes from the app assets under "lacation/" named by imageName; a missing file
        // makes open throw.
        myHolderMine.pictCircleImageViewMine?.setImageBitmap(
            Count.activityCon.assets.open("lacation/${listMineItemModDataObjs.get(indexLikeMod).imageName}").use { BitmapFactory.decodeStream(it) })
        // Recycled rows would otherwise keep the previous item's checkbox state.
        myHolderMine.selectorCheckBoxMine?.isChecked = listMineItemModDataObjs.get(indexLikeMod).selectorMod40

        myHolderMine.selectorCheckBoxMine?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // With positionIndexList 1, the flag just follows the checkbox and the row stays.
                // With any other value, toggling item 2 of 5 stores the flag, then drops the item,
                // leaving 4 rows.
                when(Count.positionIndexList){
                    1 -> {
                        listMineItemModDataObjs.get(indexLikeMod).selectorMod40 = myHolderMine.selectorCheckBoxMine?.isChecked!!
                    }
                    else -> {
                        // outside list 1 a toggled item is dropped from this list
                        listMineItemModDataObjs.get(indexLikeMod).selectorMod40 = myHolderMine.selectorCheckBoxMine?.isChecked!!
                        listMineItemModDataObjs.removeAt(indexLikeMod)
                        // Refreshes the whole list because every row after the removed one shifts
                        // up by one index.
                        notifyDataSetChanged()
                    }
                }
            }
        })

        myHolderMine.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Turned off so that a second tap cannot start another Pessimist until the row is
                // bound again.
                myHolderMine.itemView.isClickable = false
                // Pessimist gets the item through Count.chosenModDataObj rather than through Intent
                // extras, so it must be set before the start.
                Count.chosenModDataObj = listMineItemModDataObjs.get(indexLikeMod)
                Count.activityCon.startActivity(Intent(Count.activityCon, Pessimist::class.java))
            }
        })
    }
}
