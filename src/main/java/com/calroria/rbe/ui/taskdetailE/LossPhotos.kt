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
import com.calroria.library.base.DelegateAdapter
import com.calroria.rbe.databinding.AddPhotoCarsuffixBinding
import com.calroria.rbe.databinding.AddPhotoSinglePhotoBinding
import com.calroria.rbe.entity.UploadListenerAdapter
import com.calroria.rbe.entity.bean.CarPics
import com.calroria.rbe.entity.bean.OnclickEvent
import com.calroria.rbe.entity.bean.PhotoUploadBean
import com.calroria.rbe.entity.bean.PhotoUploadIngBean
import com.calroria.rbe.entity.db.AppDatabase
import com.calroria.rbe.entity.db.photo.Photo
import com.calroria.rbe.entity.db.photo.WorkOrder
import com.calroria.rbe.service.UploadPhotoSerivce
import com.calroria.rbe.ui.camera.CameraActivity
import com.calroria.rbe.ui.taskdetail.PhotoUploadActivity
import com.calroria.rbe.ui.taskdetail.PicturesShowActivity
import com.calroria.rbe.ui.taskdetail.adapter.PhotoItemDelegate
import com.calroria.rbe.ui.taskdetail.adapter.PhotoUploadConstants
import com.calroria.rbe.utils.SpUtils

/**
 * The photo grid of one loss item's page of the task detail: the add tile, which opens the camera,
 * the item's photos on the server, which show full-screen, and its photos waiting for upload, which
 * open the upload list. A photo taken is queued with the item's lossId and lossType (lossAssCar,
 * thirdParty, people, article) and uploaded. reload loads the task's detail again for the page.
 */
class LossPhotos(private val page: Fragment, private val lossType: String, private val reload: (String) -> Unit) {
    private val rows = DelegateAdapter(PhotoItemDelegate())
    private var lossId = ""
    private var carNumber = ""
    private var cloud = ArrayList<PhotoUploadBean>()
    private var photos = ArrayList<PhotoUploadBean>()

    /** A car's grid, in the car-damage layout's list, below the page's texts. */
    fun addCarGrid() {
        val binding = AddPhotoCarsuffixBinding.inflate(LayoutInflater.from(page.context), page.view as ViewGroup, true)
        binding.pics.layoutManager = LinearLayoutManager(page.context)
        binding.pics.adapter = rows
    }

    /** A person's or an article's grid, in the single-photo layout's list, below the page's texts. */
    fun addSingleGrid() {
        AddPhotoSinglePhotoBinding.inflate(LayoutInflater.from(page.context), page.view as ViewGroup, true).listView.adapter = object : BaseAdapter() {
            init {
                rows.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                    override fun onChanged() = notifyDataSetChanged()
                })
            }

            override fun getCount(): Int = rows.itemCount

            override fun getItem(position: Int): Any = position

            override fun getItemId(position: Int): Long = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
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

    private fun showQueued() {
        val activity = page.activity as TaskDetailEActivity? ?: return
        AppDatabase.getInstance(activity).queryPhotosByFlowId(object : UploadListenerAdapter() {
            override fun onPhotosToUpload(paths: List<Photo>) {
                val addTile = PhotoUploadBean()
                addTile.imgpath = "R.drawable.addnew_pic"
                addTile.originalImg = "R.drawable.addnew_pic"
                photos = ArrayList(listOf(addTile) + cloud + paths.filter { it.lossId == lossId && it.lossType == lossType }.map { photo ->
                    val bean = bean(photo.path, photo.source, photo.systemTime)
                    bean.isLocal = true
                    bean.dsUploading = photo.success != "false"
                    bean
                })
                photos.forEachIndexed { i, bean -> bean.index = i }
                rows.setItems(listOf(PhotoUploadIngBean(PhotoUploadConstants.typeOne, photos)))
            }
        }, activity.mFlowid)
    }

    private fun bean(path: String, source: String, systemTime: String): PhotoUploadBean {
        val bean = PhotoUploadBean()
        bean.imgpath = path
        bean.originalImg = path
        bean.setCard(source)
        bean.uploadstatus = "true"
        bean.systemTime = systemTime
        return bean
    }

    /** A tap in the grid. */
    fun onEvent(event: OnclickEvent) {
        val activity = page.activity as TaskDetailEActivity
        if (event.position == 0) {
            page.startActivityForResult(Intent(activity, CameraActivity::class.java), CameraActivity.REQUEST_CODE)
        } else if (!event.isLocal) {
            // the viewer drops the leading add tile and keeps the tapped photo's place
            page.startActivityForResult(Intent(activity, PicturesShowActivity::class.java)
                    .putExtra(PicturesShowActivity.EXTRA_TITLE, carNumber)
                    .putExtra(PicturesShowActivity.EXTRA_FLOW_ID, activity.mFlowid)
                    .putExtra(PicturesShowActivity.EXTRA_CURRENT_POSITION, event.position)
                    .putExtra(PicturesShowActivity.EXTRA_PICTURES_LIST, ArrayList(photos.take(cloud.size + 1))), PicturesShowActivity.REQUEST_CODE)
        } else {
            page.startActivity(Intent(activity, PhotoUploadActivity::class.java))
        }
    }

    /** The camera's photo is queued for the item and uploaded; back from the viewer, the photos are read again. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val activity = page.activity as TaskDetailEActivity
        if (requestCode == PicturesShowActivity.REQUEST_CODE) reload(activity.mFlowid)
        if (requestCode != CameraActivity.REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) return
        val userName = SpUtils.get(activity, "LOGIN_NAME", "") as String
        val db = AppDatabase.getInstance(activity)
        val workOrder = WorkOrder()
        workOrder.userName = userName
        workOrder.flowId = activity.mFlowid
        db.insertWorkOrder(UploadListenerAdapter(), workOrder)
        val photo = Photo()
        photo.userName = userName
        photo.flowId = activity.mFlowid
        photo.path = data.getStringExtra(CameraActivity.EXTRA_PATH)
        photo.source = data.getStringExtra(CameraActivity.EXTRA_TYPE)
        photo.carNumber = carNumber
        photo.lossId = lossId
        photo.lossType = lossType
        photo.systemTime = System.currentTimeMillis().toString()
        db.insertPhoto(object : UploadListenerAdapter() {
            override fun onPhotoInserted() {
                UploadPhotoSerivce.startService(activity)
                showQueued()
            }
        }, photo)
    }
}
