/*
 * Lists the logged-in user's queued photos from the local database. The whole list is rebuilt on
 * start, after a deletion or a retry, and whenever an upload event arrives on the event bus.
 * reload first asks for the user's work orders, then asks for each work order's photos, gathers
 * all of them into one list, and gives that list to the adapter only when the last callback has
 * arrived. The activity is registered on the bus only from onStart to onStop, so events sent while
 * it is stopped are missed, but onStart reloads anyway. The adapter reports taps back through the
 * listener interface.
 */
package com.calroria.rbe.ui.taskdetail

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.entity.UploadListenerAdapter
import com.calroria.rbe.entity.bean.MessageEvent
import com.calroria.rbe.entity.bean.PhotoUploadBean
import com.calroria.rbe.entity.bean.UploadStatusEvent
import com.calroria.rbe.entity.db.AppDatabase
import com.calroria.rbe.entity.db.photo.Photo
import com.calroria.rbe.entity.db.photo.WorkOrder
import com.calroria.rbe.service.UploadPhotoSerivce
import com.calroria.rbe.ui.adapter.PhotoUploadAdapter
import com.calroria.rbe.utils.SpUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The user's upload queue, photo by photo: failed (delete or retry), waiting, or uploading (the
 * first photo while the upload service runs).
 */
class PhotoUploadActivity : BaseTitleActivity(), PhotoUploadAdapter.PhotoUploadListener {
    private lateinit var adapter: PhotoUploadAdapter

    override fun getLayoutId(): Int = R.layout.activity_photo_upload

    override fun initView() {
        setTitleText(getString(R.string.photos_upload_list))
        setBackVisible(true)
        adapter = PhotoUploadAdapter(this)
        adapter.setListener(this)
        val list = findViewById<RecyclerView>(R.id.rv_upload)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        reload()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onBackClick() {
        finish()
    }

    /** The queue in upload order: each work order's photos, the first work order first. */
    private fun reload() {
        val db = AppDatabase.getInstance(this)
        db.queryWorkOrders(object : UploadListenerAdapter() {
            override fun onWorkOrdersLoaded(workOrders: List<WorkOrder>) {
                val rows = ArrayList<PhotoUploadBean>()
                // Counts the photo queries still outstanding. With no work orders, the empty list
                // is set at once, because no photo callback will ever arrive to set it.
                var pending = workOrders.size
                if (pending == 0) adapter.setItems(rows)
                workOrders.forEach { order ->
                    db.queryPhotosByFlowId(object : UploadListenerAdapter() {
                        override fun onPhotosToUpload(paths: List<Photo>) {
                            // rows.isEmpty() is true only for the first photo added across all
                            // callbacks, so at most one row can be shown as uploading.
                            paths.forEach { rows.add(row(it, rows.isEmpty())) }
                            // Decrements, then tests. With three work orders the list is given to
                            // the adapter on the third callback, holding every row.
                            if (--pending == 0) adapter.setItems(rows)
                        }
                    }, order.flowId)
                }
            }
        }, SpUtils.get(this, "LOGIN_NAME", "") as String)
    }

    private fun row(photo: Photo, first: Boolean): PhotoUploadBean {
        val bean = PhotoUploadBean()
        bean.imgpath = photo.path
        bean.systemTime = photo.systemTime
        // "0" means failed, "2" means uploading and "1" means waiting. The failure check comes
        // first, so a failed first photo stays failed even while the service runs.
        bean.uploadstatus = when {
            photo.success == "false" -> "0"
            first && UploadPhotoSerivce.isUploading -> "2"
            else -> "1"
        }
        return bean
    }

    override fun onDelete(id: String) {
        AppDatabase.getInstance(this).deletePhoto(object : UploadListenerAdapter() {
            override fun onPhotoDeleted() {
                reload()
            }
        }, id)
    }

    override fun onRetry() {
        // The service is started before the reload, so the first row can show as uploading if the
        // service has set its flag by then.
        UploadPhotoSerivce.startService(this)
        reload()
    }

    /**
     * Both events reload the whole queue on the main thread, because each row's status is derived
     * afresh rather than patched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploaded(event: MessageEvent) {
        reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadFinished(event: UploadStatusEvent) {
        reload()
    }
}
