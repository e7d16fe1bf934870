package com.calroria.rbe.ui.camera

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import com.calroria.rbe.R
import com.calroria.rbe.utils.ToastUtils
import standin.device.Camera
import java.io.File
import java.io.IOException

/**
 * The camera screen: the shutter takes a picture (a device stand-in), which is handed to
 * onImageSelected and back to the caller in extra "path". Extra "type" is the photo's kind
 * (carPics, ...).
 */
class CameraActivity : AppCompatActivity(), ImagePickListener {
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
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_PATH, path).putExtra(EXTRA_TYPE, extra))
        finish()
    }

    override fun onImageDeleted(path: String) {
        File(path).delete()
    }
}
