package com.calroria.rbe.ui.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import com.calroria.rbe.R
import com.calroria.rbe.entity.db.AppDatabase
import com.calroria.rbe.entity.db.LocalPhotoDbListener
import com.calroria.rbe.entity.db.photo.LocalPhoto
import com.calroria.rbe.utils.ToastUtils
import standin.device.Camera
import java.io.File
import java.io.IOException

/**
 * The camera screen: the shutter takes a picture (a device stand-in), which is handed to
 * onImageSelected, kept as a local photo (not yet chosen for upload) and handed back to the caller
 * in extra "path". Extra "type" is the photo's kind (carPics, ...).
 */
class CameraActivity : AppCompatActivity(), ImagePickListener, LocalPhotoDbListener {
    private var taken: Intent? = null

    companion object {
        const val REQUEST_CODE = 2001
        const val EXTRA_PATH = "path"
        const val EXTRA_TYPE = "type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        findViewById<Button>(R.id.btn_shutter)!!.setOnClickListener {
            try {
                val file = Camera.takePicture(File(getExternalFilesDir(null) ?: filesDir, "photos"))
                onImageSelected(file.path, file.name, file.path, file.name, intent.getStringExtra(EXTRA_TYPE) ?: "carPics")
            } catch (e: IOException) {
                ToastUtils.show(e.toString())
            }
        }
    }

    override fun onImageSelected(path: String, name: String, thumbPath: String, thumbName: String, extra: String) {
        taken = Intent().putExtra(EXTRA_PATH, path).putExtra(EXTRA_TYPE, extra)
        val photo = LocalPhoto()
        photo.path = path
        photo.success = "false"
        photo.source = extra
        photo.systemTime = System.currentTimeMillis().toString()
        AppDatabase.getInstance(this).saveLocalPhoto(this, photo)
    }

    override fun onLocalPhotoSaved() {
        setResult(Activity.RESULT_OK, taken)
        finish()
    }

    override fun onError(error: String) {
        ToastUtils.showLong(error)
    }

    override fun onLocalPhotosLoaded(photos: List<LocalPhoto>) {}

    override fun onLocalPhotoUpdated() {}

    override fun onLocalPhotoDeleted() {}

    override fun onLoadComplete() {}

    override fun onImageDeleted(path: String) {
        File(path).delete()
    }
}
