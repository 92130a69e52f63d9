/*
 * Shows a web image full screen in a zoomable view and lets the user save it to storage. initData
 * loads the URL through Glide as a Bitmap, keeps its bytes in mImageByteArray and displays it. A
 * long click opens a dialog whose save action calls saveImage, which writes only after that load
 * has set the bytes. With storage permission it decodes the bytes, writes a JPEG file, registers
 * it with MediaStore and broadcasts a media scan; without permission it requests it.
 */
package com.talleto.app.page

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talleto.app.R
import com.talleto.app.common.app.Application
import com.talleto.app.common.app.BaseActivity
import com.talleto.app.common.ext.byteArray
import com.talleto.app.common.tools.GlideApp
import com.talleto.app.dialog.ImageLongClickDialog
import com.gyf.immersionbar.ImmersionBar
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase
import kotlinx.android.synthetic.main.activity_show_web_image.*
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.sdk25.coroutines.onLongClick
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import pub.devrel.easypermissions.EasyPermissions

class ShowWebImageActivity : BaseActivity() {

    override val contentLayoutId = R.layout.activity_show_web_image
    override val enableTransparentStatus = true
    private val TAG = ShowWebImageActivity::class.java.simpleName

    override fun initWidget() {
        super.initWidget()
        ImmersionBar.with(this).fullScreen(true).statusBarDarkFont(true).init()
        mImage.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        mImage.setDrawingCacheEnabled(true)
        mImage.onLongClick {
            mOnImageLongClickDialog.show()
        }
    }

    override val activityName = "浏览web图片"

    /**
     * Built once on the first long click; the callback wires the dialog's save action to
     * saveImage.
     */
    private val mOnImageLongClickDialog by lazy { ImageLongClickDialog(this) { it.onSave = { saveImage() } } }

    // Image URL from the intent, with any query string stripped
    private val mImageUrl : String by lazy {
        var imageUrl = intent.getStringExtra("img")
        val index = imageUrl.indexOf("?")
        if (index > 0) {
            imageUrl = imageUrl.substring(0, index)
        }
        imageUrl
    }

    /**
     * Stays null until Glide delivers the bitmap.
     */
    var mImageByteArray : ByteArray? = null

    override fun initData() {
        super.initData()
        Log.d("ShowWebImageActivity", "加载图片：" + mImageUrl)
        GlideApp.with(this).asBitmap().load(mImageUrl).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The bytes are kept so saveImage can decode its own bitmap later instead of
                // reusing the displayed one.
                mImageByteArray = resource.byteArray
                // Posts the view update to the main thread.
                runOnUiThread {
                    mImage.imageBitmap = resource
                }
            }
        })
    }

    fun saveImage() {
        val permission = Manifest.permission.WRITE_EXTERNAL_STORAGE
        if (EasyPermissions.hasPermissions(this, permission)) { //保存图片
            var outputStream: OutputStream? = null
            // A save tapped before the load finishes returns here and does nothing.
            val bytes = mImageByteArray ?: return
            val sdPathDir = Environment.getExternalStorageDirectory()
            val storehouse = File(sdPathDir, "Sciphi")
            if (!storehouse.isDirectory || !storehouse.exists()) {
                storehouse.mkdirs()
            }
            // Names are fourteen digits from year down to second, so two saves within the same
            // second write to the same file.
            val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
            val fileName = sdf.format(Date()) + ".jpg"
            val mediaStorageFile = File(storehouse, fileName)
            try {
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                mediaStorageFile.createNewFile()
                outputStream = FileOutputStream(mediaStorageFile)
                //保存bitmap至本地
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
                // Frees only the bitmap decoded for this save; mImageByteArray stays set, so later
                // saves still work.
                bitmap.recycle()
                Application.showToast("图片已经保存至：" + mediaStorageFile.absolutePath)
            } catch (e: Exception) {
                Log.e("ShowWebImageActivity", "保存图片失败", e)
                Application.showToast("保存图片失败")
                // Skips the MediaStore insert and the scan broadcast when the write failed.
                return
            } finally {
                // Closes the stream on both the success and failure paths.
                outputStream?.close()
            }

            // Reached only when the write above succeeded.
            try {
                // Adds a copy of the saved file to the system image store; a FileNotFoundException
                // is only logged and the scan broadcast still goes out.
                MediaStore.Images.Media.insertImage(contentResolver, mediaStorageFile.absolutePath, fileName, null)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

            // 最后通知图库更新
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mediaStorageFile)))
        } else {
            // Request code 2 identifies this permission request.
            EasyPermissions.requestPermissions(this, "调用文件存储", 2, permission)
        }
    }

    override fun initWindows() {}
}
