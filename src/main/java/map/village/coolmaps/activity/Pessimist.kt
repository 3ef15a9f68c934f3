/*
 * Shows the entry held in Count.chosenModDataObj, lets the user toggle its selector flag, and
 * copies its asset from "lacation/" into private storage so it can be handed to the game. The
 * button's label acts as the state: any label other than the install string starts a copy, and
 * after the copy the label becomes the install string, so the next press opens the file. On
 * Android 6 and later, a missing storage permission moves the copy to onRequestPermissionsResult,
 * which runs the same label sequence. copyMinePackFile sets minePackFile and showMinePackFile
 * reads it, so a copy must run first.
 */
package map.village.coolmaps.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import map.village.coolmaps.R

class Pessimist : AppCompatActivity() {

    val minePlayMarketPackage = "com.mojang.minecraftpe"
    val minePlayMarketUrl =
        "https://play.google.com/store/apps/details?id=com.mojang.minecraftpe"
    /**
     * Set by copyMinePackFile even when the copy fails, and asserted non-null when the install
     * label is pressed; that label only appears after a copy has run.
     */
    var minePackFile: File? = null
    var pictCircleImageViewMine: ImageView? = null
    var titleTextViewMine: TextView? = null
    var descTextViewMine: TextView? = null
    var downloadModButton: Button? = null
    var groupMineBackV: ImageView? = null
    var selectorCheckBoxMine: CheckBox? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.complete_mine_activity)

        descTextViewMine = findViewById(R.id.desc_mine40_text)
        titleTextViewMine = findViewById(R.id.title_mine40_text)
        downloadModButton = findViewById(R.id.dowload_file_button)
        selectorCheckBoxMine = findViewById(R.id.selector_mine40_checkbox)
        pictCircleImageViewMine = findViewById(R.id.image_mine40_view)
        groupMineBackV = findViewById(R.id.group40_back)

        // Count.chosenModDataObj must be set before this activity starts, because every read here
        // asserts that it is non-null.
        titleTextViewMine?.text = Count.chosenModDataObj!!.title
        descTextViewMine?.text = Count.chosenModDataObj!!.description
        selectorCheckBoxMine?.isChecked = Count.chosenModDataObj!!.selectorMod40
        // The image is read from the same "lacation/" asset folder that copyMinePackFile copies
        // from.
        pictCircleImageViewMine?.setImageBitmap(
            assets.open(
                "lacation/" + Count.chosenModDataObj!!.imageName
            ).use { BitmapFactory.decodeStream(it) }
        )


        groupMineBackV?.setOnClickListener {
            super.onBackPressed()
        }


        selectorCheckBoxMine?.setOnClickListener {
            // Writes the new checked state straight back to the shared entry, so any other code
            // reading Count.chosenModDataObj sees the change.
            Count.chosenModDataObj?.selectorMod40 = selectorCheckBoxMine?.isChecked!!
        }


        downloadModButton?.setOnClickListener {

            // The button's text decides the branch. After a finished copy it reads install_var, so
            // the next press opens the file instead of copying again.
            if (downloadModButton!!.text == resources.getString(R.string.install_var)) {
                showMinePackFile(minePackFile!!)
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    // Blocks repeat presses while the copy runs. Paths that run to the end set it
                    // back to true. The permission path returns early and leaves it false until
                    // the result callback restores it.
                    downloadModButton?.isClickable = false

                    // Runtime permissions start at API 23, so older devices copy at once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        copyMinePackFile(Count.chosenModDataObj!!.fileName)
                        downloadModButton?.text =
                            resources.getString(R.string.downloading_var)
                        // The copy has already run synchronously on the main thread, so this pause
                        // only keeps the downloading label visible for two seconds.
                        delay(2000)
                    } else {
                        if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_DENIED)
                        ) {
                            // the copy continues in onRequestPermissionsResult once answered
                            requestPermissions(
                                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 2
                            )

                            return@launch
                        }

                        downloadModButton?.text =
                            resources.getString(R.string.downloading_var)
                        copyMinePackFile(Count.chosenModDataObj!!.fileName)
                        delay(2000)
                    }

                    downloadModButton?.text =
                        resources.getString(R.string.install_var)

                    downloadModButton?.isClickable = true

                }
            }

        }
    }

    override fun onRequestPermissionsResult(
        codePermMine: Int, permMineValue: Array<out String>,
        requestPermResult: IntArray
    ) {
        super.onRequestPermissionsResult(codePermMine, permMineValue, requestPermResult)
        // Code 2 matches the request made from the click handler. The copy goes to filesDir, which
        // needs no storage permission, so it runs whatever the answer.
        if (codePermMine == 2) {
            CoroutineScope(Dispatchers.Main).launch {

                copyMinePackFile(Count.chosenModDataObj!!.fileName)

                downloadModButton?.text =
                    resources.getString(R.string.downloading_var)



                delay(2000)


                downloadModButton?.text =
                    resources.getString(R.string.install_var)

                downloadModButton?.isClickable = true
            }

        }
    }


    fun showMinePackFile(packFile: File) {
        var path = Uri.fromFile(packFile)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            path =
                FileProvider.getUriForFile(baseContext, "map.village.coolmaps.fileProvider", packFile)
        }
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK is set before the try block, so both the game launch and the store fallback use
        // it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            // The file goes to the game's package as plain binary data. If the game is missing,
            // startActivity throws and the catch block opens the store page instead.
            intent.setDataAndType(path, "application/octet-stream")
            intent.setPackage(minePlayMarketPackage)
            // Lets the receiving app open the content URI for as long as this intent's activity
            // runs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            startActivity(intent)
        } catch (e: Exception) {
            // Clearing the package and setting data, which clears the type set above, make the same
            // intent a plain view of the store URL.
            intent.setPackage(null)
            intent.data = Uri.parse(minePlayMarketUrl)
            startActivity(intent)

        }
    }

    fun copyMinePackFile(nameFile: String) {
        // Reusing the same name under filesDir overwrites any earlier copy, so repeated copies
        // share one file.
        val file = File(filesDir, nameFile)
        minePackFile = file
        // If assets.open throws, the output file is never created.
        try {
            val inputStream = assets.open("lacation/" + nameFile)
            val outputStream = FileOutputStream(file)
            val buffer = ByteArray(1024)
            try {
                var read: Int
                // read returns -1 at the end of the stream, and the loop stops on anything not
                // positive. A 2500-byte asset, for example, is written as 1024, 1024 and then 452
                // bytes.
                while (inputStream.read(buffer).also { read = it } > 0) {
                    outputStream.write(buffer, 0, read)
                }
            } finally {
                inputStream.close()
                outputStream.close()
            }
        } catch (el: FileNotFoundException) {
            el.printStackTrace()
        } catch (el: IOException) {
            el.printStackTrace()
        }
    }
}
