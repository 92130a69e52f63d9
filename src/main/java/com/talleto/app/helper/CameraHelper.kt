/*
 * Gets a square portrait bitmap from either the camera or the gallery, cropped with the Crop
 * library to at most 300 by 300 pixels. takePortraitPhoto and pickPortraitPicture store the
 * listener and fresh file info, then start the external activity. The host Activity must forward
 * its onActivityResult here. A camera or pick result starts a crop, and a crop result decodes the
 * output file and passes it to the listener. fileInfo is set only by those two calls, so one of
 * them must run before any result arrives.
 */
package com.talleto.app.helper

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.soundcloud.android.crop.Crop
import java.io.File

class CameraHelper(private val activity: Activity) {
    companion object {
        val REQUEST_CODE_CAMERA = 1000
        /**
         * Appended to the package name to form the FileProvider authority, which has to match the
         * provider the app declares.
         */
        val AUTHORITY_POSTFIX = ".fileprovider"
    }

    data class FileInfo(val activity: Activity,
                        val srcImageFile: File?,
                        val destImageFile: File) {
        /**
         * The camera app receives this content URI to write into, while the file URIs below serve
         * as the crop input and output.
         */
        var providerUri = if (srcImageFile == null) {
            null
        } else {
            FileProvider.getUriForFile(activity, activity.packageName + AUTHORITY_POSTFIX, srcImageFile)
        }
        var normalInputUri = Uri.fromFile(srcImageFile)
        var normalOutputUri = Uri.fromFile(destImageFile)
        var outputX = 300
        var outputY = 300
    }

    private var listener: ((Bitmap) -> Unit)? = null
    private lateinit var fileInfo: CameraHelper.FileInfo

    fun takePortraitPhoto(listener: ((Bitmap) -> Unit)?) {
        this.listener = listener
        createPortraitPhotoFileInfo(activity)
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val intent = captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileInfo.providerUri)
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    fun pickPortraitPicture(listener: ((Bitmap) -> Unit)?) {
        this.listener = listener
        createPortraitPhotoFileInfo(activity)
        Crop.pickImage(activity)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            val source = fileInfo.normalInputUri
            val dest = fileInfo.normalOutputUri
            // The camera has written into the source file, so the crop reads from it and writes
            // the square result to the destination file.
            Crop.of(source, dest).asSquare().withMaxSize(fileInfo.outputX, fileInfo.outputY).start(fileInfo.activity)
        } else if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // A gallery pick returns the chosen image's URI in the result intent.
            val source = data!!.data
            val dest = fileInfo.normalOutputUri
            Crop.of(source, dest).asSquare().withMaxSize(fileInfo.outputX, fileInfo.outputY).start(activity)
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            val imageFilePath = fileInfo.normalOutputUri.path
            val bitmap = BitmapFactory.decodeFile(imageFilePath)
            listener?.invoke(bitmap)
        }
    }

    private fun createPortraitPhotoFileInfo(activity: Activity) {
        val imageSourceFile =
                File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "srcPortraitPhotoFile.tmp")
        val imageDestFile =
                File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "destPortraitPhotoFile.tmp")
        // Ensures the source file exists before a URI for it is handed out; the file names are
        // fixed, so every run reuses and overwrites the same two files.
        imageSourceFile.createNewFile()
        fileInfo = FileInfo(activity, imageSourceFile, imageDestFile)
    }
}
