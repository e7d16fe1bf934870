package com.calroria.rbe.ui.taskdetail

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.calroria.library.base.DelegateAdapter
import com.calroria.library.base.SystemManager
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.databinding.AddPhotoCarsuffixBinding
import com.calroria.rbe.entity.UploadListenerAdapter
import com.calroria.rbe.entity.bean.CarPics
import com.calroria.rbe.entity.bean.MessageEvent
import com.calroria.rbe.entity.bean.OnclickEvent
import com.calroria.rbe.entity.bean.PhotoUploadBean
import com.calroria.rbe.entity.bean.PhotoUploadIngBean
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.entity.bean.UploadStatusEvent
import com.calroria.rbe.entity.db.AppDatabase
import com.calroria.rbe.entity.db.LocalPhotoDbListener
import com.calroria.rbe.entity.db.photo.LocalPhoto
import com.calroria.rbe.entity.db.photo.Photo
import com.calroria.rbe.entity.db.photo.WorkOrder
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service.UploadPhotoSerivce
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.ui.camera.CameraActivity
import com.calroria.rbe.ui.taskdetail.adapter.CloudPhotoDelegate
import com.calroria.rbe.ui.taskdetail.adapter.PhotoItemDelegate
import com.calroria.rbe.ui.taskdetail.adapter.PhotoUploadConstants
import com.calroria.rbe.ui.taskdetail.adapter.UploadingPhotoDelegate
import com.calroria.rbe.utils.SpUtils
import com.calroria.rbe.utils.ToastUtils
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A task's photos (extras "flowid", "carnumber"). The first grid holds the add tile, which opens
 * the camera, the task's car photos on the server (from its detail), which show full-screen, and
 * its photos waiting in the upload queue, which open the upload list. The second holds the
 * camera's local photos to choose from; a tap shows one full-screen. The title bar's right view
 * queues the chosen ones for this task and starts the upload.
 */
class TaskPhotosActivity : BaseTitleActivity(), LocalPhotoDbListener {
    companion object {
        /** The viewId of a tap on a local photo's image (the choose icon's is CloudPhotoDelegate.mode). */
        const val VIEW_LOCAL_PHOTO = 2
    }

    private val adapter = DelegateAdapter(PhotoItemDelegate(), UploadingPhotoDelegate())
    private var flowId = ""
    private var carNumber = ""
    private var cloud = ArrayList<PhotoUploadBean>()
    private var taskPhotos = ArrayList<PhotoUploadBean>()
    private var localPhotos = ArrayList<PhotoUploadBean>()

    override fun getLayoutId(): Int = R.layout.layout_addphoto_carsuffer

    override fun initView() {
        flowId = intent.getStringExtra("flowid") ?: ""
        carNumber = intent.getStringExtra("carnumber") ?: ""
        setTitleText(carNumber)
        setBackVisible(true)
        rightView.setText(R.string.photos_upload)
        setRightViewVisible(true)
        val binding = AddPhotoCarsuffixBinding.bind(contentView.getChildAt(0))
        binding.pics.layoutManager = LinearLayoutManager(this)
        binding.pics.adapter = adapter
        CloudPhotoDelegate.viewId = VIEW_LOCAL_PHOTO
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        reload()
    }

    override fun onBackClick() {
        finish()
    }

    private fun reload() {
        SystemManager.getInstance().getSystem(ReportApi::class.java).getReportInfoFromSeat(flowId, object : HttpCallbacks.HttpCallback {
            override fun onSuccess(json: String) {
                val pics: List<CarPics>? = Gson().fromJson(json, ReportTaskDetailInfo::class.java)?.ownCarLoss?.carPics
                runOnUiThread {
                    cloud = ArrayList(pics.orEmpty().map { pic ->
                        val bean = bean(pic.thumbnail_url.ifEmpty { pic.url }, "carPics", "", 0)
                        bean.id = pic._id
                        bean.originalImg = pic.original_url
                        bean.isLocal = false
                        bean.uploadstatus = "true"
                        bean.uploaded = pic.uploaded
                        bean.dsUploading = pic.dsUploading
                        bean
                    })
                    AppDatabase.getInstance(this@TaskPhotosActivity).queryLocalPhotos(this@TaskPhotosActivity)
                }
            }

            override fun onError(err: String, code: Int) {
                runOnUiThread {
                    ToastUtils.showLong(err)
                    AppDatabase.getInstance(this@TaskPhotosActivity).queryLocalPhotos(this@TaskPhotosActivity)
                }
            }
        })
    }

    override fun onLocalPhotosLoaded(photos: List<LocalPhoto>) {
        localPhotos = ArrayList(photos.filter { it.success != "true" }.mapIndexed { i, photo ->
            bean(photo.path, photo.source, photo.systemTime, i)
        })
        AppDatabase.getInstance(this).queryPhotosByFlowId(object : UploadListenerAdapter() {
            override fun onPhotosToUpload(paths: List<Photo>) {
                val addTile = PhotoUploadBean()
                addTile.imgpath = "R.drawable.addnew_pic"
                addTile.originalImg = "R.drawable.addnew_pic"
                taskPhotos = ArrayList(listOf(addTile) + cloud + paths.map { photo ->
                    val bean = bean(photo.path, photo.source, photo.systemTime, 0)
                    bean.uploadstatus = "true"
                    bean.dsUploading = photo.success != "false"
                    bean
                })
                taskPhotos.forEachIndexed { i, bean -> bean.index = i }
                adapter.setItems(listOf(PhotoUploadIngBean(PhotoUploadConstants.typeOne, taskPhotos),
                        PhotoUploadIngBean(PhotoUploadConstants.typeTwo, localPhotos)))
            }
        }, flowId)
    }

    private fun bean(path: String, source: String, systemTime: String, index: Int): PhotoUploadBean {
        val bean = PhotoUploadBean()
        bean.imgpath = path
        bean.originalImg = path
        bean.setCard(source)
        bean.isLocal = true
        bean.systemTime = systemTime
        bean.index = index
        return bean
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OnclickEvent) {
        when (event.viewId) {
            CloudPhotoDelegate.mode -> {} // the choose icon marks its bean itself
            VIEW_LOCAL_PHOTO -> startActivityForResult(Intent(this, PicturesShowActivity::class.java)
                    .putExtra(PicturesShowActivity.EXTRA_TITLE, carNumber)
                    .putExtra(PicturesShowActivity.EXTRA_FLOW_ID, flowId)
                    .putExtra(PicturesShowActivity.EXTRA_CURRENT_POSITION, event.position)
                    .putExtra(PicturesShowActivity.EXTRA_PICTURES_LIST, localPhotos)
                    .putExtra(PicturesShowActivity.EXTRA_IS_ALL_LOCAL, "yes"), PicturesShowActivity.REQUEST_CODE)
            else -> if (event.position == 0) {
                startActivityForResult(Intent(this, CameraActivity::class.java), CameraActivity.REQUEST_CODE)
            } else if (!event.isLocal) {
                // the viewer drops the leading add tile and keeps the tapped photo's place
                startActivityForResult(Intent(this, PicturesShowActivity::class.java)
                        .putExtra(PicturesShowActivity.EXTRA_TITLE, carNumber)
                        .putExtra(PicturesShowActivity.EXTRA_FLOW_ID, flowId)
                        .putExtra(PicturesShowActivity.EXTRA_CURRENT_POSITION, event.position)
                        .putExtra(PicturesShowActivity.EXTRA_PICTURES_LIST, ArrayList(taskPhotos.take(cloud.size + 1))), PicturesShowActivity.REQUEST_CODE)
            } else {
                startActivity(Intent(this, PhotoUploadActivity::class.java))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploaded(event: MessageEvent) {
        reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadFinished(event: UploadStatusEvent) {
        reload()
    }

    /** The title bar's right view: queues the chosen local photos for this task and uploads them. */
    override fun refreshCarInfoView() {
        val chosen = localPhotos.filter { it.uploadstatus == "true" }
        if (chosen.isEmpty()) {
            ToastUtils.show(R.string.photos_choose_first)
            return
        }
        val userName = SpUtils.get(this, "LOGIN_NAME", "") as String
        val db = AppDatabase.getInstance(this)
        val workOrder = WorkOrder()
        workOrder.userName = userName
        workOrder.flowId = flowId
        val listener = UploadListenerAdapter()
        db.insertWorkOrder(listener, workOrder)
        db.insertPhoto(listener, *chosen.map { bean ->
            val photo = Photo()
            photo.userName = userName
            photo.flowId = flowId
            photo.path = bean.imgpath
            photo.source = bean.isCard()
            photo.carNumber = carNumber
            photo.systemTime = bean.systemTime
            photo
        }.toTypedArray())
        chosen.forEach { db.updateLocalPhoto(this, it.imgpath, "true") }
        UploadPhotoSerivce.startService(this)
        reload()
    }

    override fun onLocalPhotoSaved() {}

    override fun onLocalPhotoUpdated() {}

    override fun onLocalPhotoDeleted() {}

    override fun onLoadComplete() {}

    override fun onError(error: String) {
        ToastUtils.showLong(error)
    }
}
