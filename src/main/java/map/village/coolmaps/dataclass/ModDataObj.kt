/*
 * Holds one mod entry as read by Gson. Each JSON key is mapped to a property through
 * SerializedName, and selectorMod40 marks whether the entry is selected in the lists.
 */
package map.village.coolmaps.dataclass

import com.google.gson.annotations.SerializedName

data class ModDataObj(
    @SerializedName("5-vb5k_q") var modId: String,
    @SerializedName("5-vb5kf2") var imageName: String,
    @SerializedName("5-vb5ki1") var description: String,
    @SerializedName("5-vb5k_6ajhn") var vb5k6ajhn: String,
    @SerializedName("5-vb5kt3") var fileName: String,
    @SerializedName("5-vb5k_5u") var vb5k5u: String,
    @SerializedName("5-vb5kd4") var title: String,
    @SerializedName("5-vb5k_aveg6") var vb5kAveg6: String,
    @SerializedName("5-vb5k_xde") var vb5kXde: String,
    //доп. поле для выбранных
    var selectorMod40 : Boolean
)
