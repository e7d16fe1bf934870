/*
 * Drives the photo grids of one loss item's page. show stores the item's server photos and lossId.
 * A local-photo query then fills onLocalPhotosLoaded, and showGrids reads the flow's queued photos
 * and sets two rows on one adapter: the add tile, server photos and this item's queued photos,
 * then the unchosen local photos. The page forwards taps to onEvent and activity results to
 * onActivityResult. Both the camera path and upload() go through queue, which inserts a work order
 * and photos, starts the upload service and reads again. show must run before queue, or photos are
 * queued with an empty lossId.
 */
package com.calroria.rbe.ui.taskdetailE

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.calroria.library.base.BaseLazyViewPagerFragment
import com.calroria.library.base.DelegateAdapter
import com.calroria.rbe.R
import com.calroria.rbe.databinding.AddPhotoCarsuffixBinding
import com.calroria.rbe.databinding.AddPhotoSinglePhotoBinding
import com.calroria.rbe.entity.UploadListenerAdapter
import com.calroria.rbe.entity.bean.CarPics
import com.calroria.rbe.entity.bean.OnclickEvent
import com.calroria.rbe.entity.bean.PhotoUploadBean
import com.calroria.rbe.entity.bean.PhotoUploadIngBean
import com.calroria.rbe.entity.db.AppDatabase
import com.calroria.rbe.entity.db.LocalPhotoDbListener
import com.calroria.rbe.entity.db.photo.LocalPhoto
import com.calroria.rbe.entity.db.photo.Photo
import com.calroria.rbe.entity.db.photo.WorkOrder
import com.calroria.rbe.service.UploadPhotoSerivce
import com.calroria.rbe.ui.camera.CameraActivity
import com.calroria.rbe.ui.taskdetail.PhotoUploadActivity
import com.calroria.rbe.ui.taskdetail.PicturesShowActivity
import com.calroria.rbe.ui.taskdetail.adapter.CloudPhotoDelegate
import com.calroria.rbe.ui.taskdetail.adapter.PhotoItemDelegate
import com.calroria.rbe.ui.taskdetail.adapter.PhotoUploadConstants
import com.calroria.rbe.ui.taskdetail.adapter.UploadingPhotoDelegate
import com.calroria.rbe.utils.SpUtils
import com.calroria.rbe.utils.ToastUtils

/** A loss item's page of the task detail, with the item's photos, which the camera's shots join; they are read again whenever it comes into view in its tab. */
abstract class LossPage : BaseLazyViewPagerFragment() {
    /**
     * Each subclass creates it in a property initializer, so it exists before any visibility or
     * result callback.
     */
    abstract val photos: LossPhotos

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visible hint can arrive before the view exists. onShown checks for that.
        if (isVisibleToUser) photos.onShown()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to photos, which acts only on the camera's result.
        photos.onActivityResult(requestCode, resultCode, data)
    }
}

/**
 * The photo grids of one loss item's page of the task detail. The first: the add tile, which opens
 * the camera, the item's photos on the server, which show full-screen, and its photos waiting for
 * upload, which open the upload list. The second: the camera's local photos not yet chosen; a tap
 * shows one full-screen, to delete, and the choose icon marks one. A photo taken, and the marked
 * ones on upload, are queued with the item's lossId and lossType (lossAssCar, thirdParty, people,
 * article) and uploaded. reload loads the task's detail again for the page.
 */
class LossPhotos(private val page: Fragment, private val lossType: String, private val reload: (String) -> Unit) : LocalPhotoDbListener {
    companion object {
        /** The viewId of a tap on a local photo's image (the choose icon's is CloudPhotoDelegate.mode). */
        const val VIEW_LOCAL_PHOTO = 2
    }

    /**
     * Holds two rows, one per delegate, and each row carries a list of beans.
     */
    private val rows = DelegateAdapter(PhotoItemDelegate(), UploadingPhotoDelegate())
    /**
     * Empty until show gives the item's id.
     */
    private var lossId = ""
    private var carNumber = ""
    /**
     * The server photos from the last show. They keep their place between the add tile and the
     * queued photos.
     */
    private var cloud = ArrayList<PhotoUploadBean>()
    /**
     * The first row's list. Each bean's index equals its position.
     */
    private var photos = ArrayList<PhotoUploadBean>()
    /**
     * The second row's unchosen local photos. Their marks survive rereads.
     */
    private var local = ArrayList<PhotoUploadBean>()

    init {
        // Stored in the delegate's companion, so every new LossPhotos sets the same shared value.
        CloudPhotoDelegate.viewId = VIEW_LOCAL_PHOTO
    }

    /** A car's grid, in the car-damage layout's list, below the page's texts. */
    fun addCarGrid() {
        // Attaches to the page's root view. This needs initView to have run and the root to be a
        // ViewGroup.
        val binding = AddPhotoCarsuffixBinding.inflate(LayoutInflater.from(page.context), page.view as ViewGroup, true)
        binding.pics.layoutManager = LinearLayoutManager(page.context)
        binding.pics.adapter = rows
    }

    /** A person's or an article's grid, in the single-photo layout's list, below the page's texts. */
    fun addSingleGrid() {
        // Wraps the RecyclerView adapter in a ListView adapter, as the single-photo layout
        // expects.
        AddPhotoSinglePhotoBinding.inflate(LayoutInflater.from(page.context), page.view as ViewGroup, true).listView.adapter = object : BaseAdapter() {
            init {
                // Only whole-data changes are forwarded, so the list is redrawn when the rows are
                // set.
                rows.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() = notifyDataSetChanged()
                })
            }

            override fun getCount(): Int = rows.itemCount

            override fun getItem(position: Int): Any = position

            override fun getItemId(position: Int): Long = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A new holder is made and bound on every call, and convertView is never reused.
                val holder = rows.createViewHolder(parent, rows.getItemViewType(position))
                rows.bindViewHolder(holder, position)
                return holder.itemView
            }
        }
    }

    /** Shows the item's photos on the server (pics), then, once they are read, its queued ones. */
    fun show(lossId: String, carNumber: String, pics: List<CarPics?>?) {
        this.lossId = lossId
        this.carNumber = carNumber
        // Null pics and null entries are dropped. An empty thumbnail falls back to the full url.
        cloud = ArrayList(pics.orEmpty().filterNotNull().map { pic ->
            val bean = bean(pic.thumbnail_url.ifEmpty { pic.url }, "carPics", "")
            bean.id = pic._id
            bean.originalImg = pic.original_url
            bean.isLocal = false
            bean.uploaded = pic.uploaded
            bean.dsUploading = pic.dsUploading
            bean
        })
        showQueued()
    }

    /** Reads the camera's local photos, keeping the marks of those still there, then the queued ones. */
    private fun showQueued() {
        // Nothing is read while the page is detached.
        AppDatabase.getInstance(page.activity ?: return).queryLocalPhotos(this)
    }

    override fun onLocalPhotosLoaded(photos: List<LocalPhoto>) {
        // Marks are matched by path, so a photo marked before a reread stays marked if it is still
        // listed.
        val marked = local.filter { it.uploadstatus == "true" }.map { it.imgpath }
        // Photos whose success is "true" are left out. Indices restart at 0 for the second row.
        local = ArrayList(photos.filter { it.success != "true" }.mapIndexed { i, photo ->
            val bean = bean(photo.path, photo.source, photo.systemTime)
            bean.isLocal = true
            bean.uploadstatus = (photo.path in marked).toString()
            bean.index = i
            bean
        })
        showGrids()
    }

    private fun showGrids() {
        // Nothing is shown once the page has left its activity.
        val activity = page.activity as TaskDetailEActivity? ?: return
        AppDatabase.getInstance(activity).queryPhotosByFlowId(object : UploadListenerAdapter() {
            override fun onPhotosToUpload(paths: List<Photo>) {
                val addTile = PhotoUploadBean()
                // A placeholder bean at position 0. onEvent treats a tap at position 0 as the add
                // tile.
                addTile.imgpath = "R.drawable.addnew_pic"
                addTile.originalImg = "R.drawable.addnew_pic"
                // The order is tile, server photos, then this item's queued photos. With 3 server
                // and 2 queued, these sit at 0, 1–3 and 4–5.
                photos = ArrayList(listOf(addTile) + cloud + paths.filter { it.lossId == lossId && it.lossType == lossType }.map { photo ->
                    val bean = bean(photo.path, photo.source, photo.systemTime)
                    bean.isLocal = true
                    // dsUploading is false only for queued photos whose upload failed.
                    bean.dsUploading = photo.success != "false"
                    bean
                })
                photos.forEachIndexed { i, bean -> bean.index = i }
                rows.setItems(listOf(PhotoUploadIngBean(PhotoUploadConstants.typeOne, photos),
                        PhotoUploadIngBean(PhotoUploadConstants.typeTwo, local)))
            }
        }, activity.mFlowid)
    }

    private fun bean(path: String, source: String, systemTime: String): PhotoUploadBean {
        val bean = PhotoUploadBean()
        bean.imgpath = path
        bean.originalImg = path
        // The source is stored on the bean, and queue reads it back with isCard.
        bean.setCard(source)
        // Every bean starts as "true". onLocalPhotosLoaded replaces this with the mark for local
        // photos.
        bean.uploadstatus = "true"
        bean.systemTime = systemTime
        return bean
    }

    /** A tap in the grids. */
    fun onEvent(event: OnclickEvent) {
        val activity = page.activity as TaskDetailEActivity
        // The view-id checks come before the position check, so a tap at position 0 of the local
        // row never opens the camera.
        if (event.viewId == CloudPhotoDelegate.mode) {
            // the choose icon marks its bean itself
        } else if (event.viewId == VIEW_LOCAL_PHOTO) {
            showFullScreen(event.position, local, "yes")
        } else if (event.position == 0) {
            page.startActivityForResult(Intent(activity, CameraActivity::class.java), CameraActivity.REQUEST_CODE)
        } else if (!event.isLocal) {
            // the viewer drops the leading add tile and keeps the tapped photo's place
            showFullScreen(event.position, photos.take(cloud.size + 1), "no")
        } else {
            // A queued photo in the first row opens the upload list instead of the viewer.
            page.startActivity(Intent(activity, PhotoUploadActivity::class.java))
        }
    }

    /** The viewer, to delete on the server, or in the local photos when allLocal is "yes". */
    private fun showFullScreen(position: Int, pictures: List<PhotoUploadBean>, allLocal: String) {
        // The list is copied into an ArrayList to travel as an extra. This class does not handle
        // the viewer's result.
        page.startActivityForResult(Intent(page.activity, PicturesShowActivity::class.java)
                .putExtra(PicturesShowActivity.EXTRA_TITLE, carNumber)
                .putExtra(PicturesShowActivity.EXTRA_FLOW_ID, (page.activity as TaskDetailEActivity).mFlowid)
                .putExtra(PicturesShowActivity.EXTRA_CURRENT_POSITION, position)
                .putExtra(PicturesShowActivity.EXTRA_PICTURES_LIST, ArrayList(pictures))
                .putExtra(PicturesShowActivity.EXTRA_IS_ALL_LOCAL, allLocal), PicturesShowActivity.REQUEST_CODE)
    }

    /** The camera's photo is queued for the item and uploaded. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Anything other than a completed camera shot that returned data is ignored.
        if (requestCode != CameraActivity.REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return
        queue(listOf(bean(data.getStringExtra(CameraActivity.EXTRA_PATH), data.getStringExtra(CameraActivity.EXTRA_TYPE),
                System.currentTimeMillis().toString())))
    }

    /** The title bar's upload: the marked local photos leave the row and are queued for the item; with none marked it says so. */
    fun upload() {
        val marked = local.filter { it.uploadstatus == "true" }
        if (marked.isEmpty()) {
            ToastUtils.show(R.string.photos_choose_first)
            return
        }
        val db = AppDatabase.getInstance(page.activity!!)
        // Each marked photo's local record is updated with "true". The next read drops photos
        // whose success is "true".
        marked.forEach { db.updateLocalPhoto(this, it.imgpath, "true") }
        queue(marked)
    }

    /** The page came into view in its tab: the item's photos are read again (not while the page is built). */
    fun onShown() {
        // The view is null while the page is being built, so no reload runs then.
        if (page.view != null) reload((page.activity as TaskDetailEActivity).mFlowid)
    }

    private fun queue(beans: List<PhotoUploadBean>) {
        val activity = page.activity as TaskDetailEActivity
        val userName = SpUtils.get(activity, "LOGIN_NAME", "") as String
        val db = AppDatabase.getInstance(activity)
        val workOrder = WorkOrder()
        workOrder.userName = userName
        workOrder.flowId = activity.mFlowid
        // The work order is inserted without waiting for its callback.
        db.insertWorkOrder(UploadListenerAdapter(), workOrder)
        db.insertPhoto(object : UploadListenerAdapter() {
            override fun onPhotoInserted() {
                // After insertion the service starts, and the grids are read again, so the new
                // photos move into the first row.
                UploadPhotoSerivce.startService(activity)
                showQueued()
            }
        }, *beans.map { bean ->
            val photo = Photo()
            photo.userName = userName
            photo.flowId = activity.mFlowid
            photo.path = bean.imgpath
            photo.source = bean.isCard()
            photo.carNumber = carNumber
            // Taken from the last show. It is empty if show has not run.
            photo.lossId = lossId
            photo.lossType = lossType
            photo.systemTime = bean.systemTime
            photo
        }.toTypedArray())
    }

    override fun onError(error: String) {
        // Database errors are shown as a long toast.
        ToastUtils.showLong(error)
    }

    /**
     * These callbacks need no action, and the updates made in upload are not waited for.
     */
    override fun onLocalPhotoSaved() {}

    override fun onLocalPhotoUpdated() {}

    override fun onLocalPhotoDeleted() {}

    override fun onLoadComplete() {}
}
