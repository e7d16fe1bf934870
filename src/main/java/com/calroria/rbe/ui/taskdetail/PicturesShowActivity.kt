/*
 * Shows a task's photos full screen in a swipeable pager and lets the user delete the photo on
 * screen. The photo list, start position, title, flow id and two yes/no switches come from the
 * launching intent's extras. loadPictures drops a leading drawable placeholder, builds
 * MyPagerAdapter over the same list object and wires up the delete button. Deleting goes through a
 * confirm dialog and then either asks the server to remove the photo or deletes it from the local
 * database, depending on allLocal. On success both paths end in removePicture (the local one
 * through onLoadComplete), which shrinks the shared list and refreshes the pager, or closes the
 * screen when the last photo goes.
 */
package com.calroria.rbe.ui.taskdetail

import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.google.gson.Gson
import com.calroria.library.base.SystemManager
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.entity.bean.DeletePhotoBean
import com.calroria.rbe.entity.bean.PhotoUploadBean
import com.calroria.rbe.entity.db.AppDatabase
import com.calroria.rbe.entity.db.LocalPhotoDbListener
import com.calroria.rbe.entity.db.photo.LocalPhoto
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.utils.LogUtils
import com.calroria.rbe.utils.ToastUtils
import com.calroria.rbe.widget.DialogHelper

class PicturesShowActivity : BaseTitleActivity(), LocalPhotoDbListener {
    /**
     * The same list object the adapter reads, so removing an entry here changes what the pager
     * shows once the adapter is notified.
     */
    var pictures: ArrayList<PhotoUploadBean>? = null
    var adapter: MyPagerAdapter? = null
    var taskTitle: String = ""
    var flowId: String = ""
    /**
     * Read with a default of "yes"; only "no" hides the delete button.
     */
    var deleteFlag: String = ""
    /**
     * Only "yes" makes deletion local-database only; any other value, including the default "no",
     * calls the server.
     */
    var allLocal: String = ""


    /**
     * Pager adapter that uses each page's ImageView itself as the page key.
     */
    class MyPagerAdapter : PagerAdapter {

        private var pictures: ArrayList<PhotoUploadBean>? = null
        private var activity: AppCompatActivity? = null

        constructor() {}

        constructor(pictures: ArrayList<PhotoUploadBean>, activity: AppCompatActivity) : this() {
            this.pictures = pictures
            this.activity = activity
        }

        /**
         * instantiateItem returns the view as the key, so an identity comparison is enough.
         */
        override fun isViewFromObject(view: View?, `object`: Any?): Boolean {
            return view === `object`
        }

        override fun getCount(): Int {
            return pictures!!.size
        }

        override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any?) {
            container!!.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup?, position: Int): Any {
            val myPhoto = pictures?.get(position)
            val imageView = ImageView(activity)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // Prefers the original image URL and falls back to imgpath when the original is null
            // or empty.
            val ifvUrl = if (!TextUtils.isEmpty(myPhoto?.originalImg)) myPhoto!!.originalImg else myPhoto!!.imgpath
            // The same error drawable is shown while loading, on failure and for a null URL;
            // dontAnimate shows the result without a crossfade.
            com.bumptech.glide.Glide.with(activity).load(ifvUrl).placeholder(R.drawable.error_showpicture).error(R.drawable.error_showpicture)
                    .fallback(R.drawable.error_showpicture).dontAnimate().into(imageView)
            container?.addView(imageView)
            return imageView
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged rebuild all pages, which is how
         * a removed photo disappears from the pager.
         */
        override fun getItemPosition(`object`: Any?): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    companion object {

        const val REQUEST_CODE = 1000

        /**
         * Intent extra keys read by initViews and loadPictures; a launcher must put its values
         * under these same keys.
         */
        const val EXTRA_CURRENT_POSITION = "TASK_CURRENTPOSITION"
        const val EXTRA_TITLE = "TASK_TITLE"
        const val EXTRA_PICTURES_LIST = "TASK_PICTURESLIST"
        const val EXTRA_FLOW_ID = "TASK_FLOWID"
        const val EXTRA_IS_ALL_LOCAL = "TASK_ISALL_LOCAL"
        const val EXTRA_DELETE = "TASK_DELETE"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pictures_show
    }

    override fun initViews() {
        // The title is also sent with server delete requests.
        taskTitle = intent.extras.getString(EXTRA_TITLE)
        setTitleText(taskTitle)

        setBackEnabled(true)
        val btnDelete = findViewById<ImageView>(R.id.btn_delete)
        // A view keeps a single click listener, so whichever of this logging-only listener and the
        // one set in loadPictures is installed last decides what a click does.
        btnDelete.setOnClickListener {
            LogUtils.logInfo("删除照片")
        }
    }

    override fun onBackClick() {
        closeActivity()
    }

    private fun closeActivity() {
        finish()
    }

    override fun loadPictures() {
        val extras = intent.extras
        // The position of the photo to show first, counted in the list as it was passed in.
        var currentPosition = extras.getInt(EXTRA_CURRENT_POSITION)
        pictures = extras.getSerializable(EXTRA_PICTURES_LIST) as ArrayList<PhotoUploadBean>
        flowId = extras.getString(EXTRA_FLOW_ID)
        val pictureUrls = pictures

        if (pictureUrls != null && pictureUrls.size > 0) {
            LogUtils.logInfo(pictureUrls[0].originalImg)
            // A leading placeholder drawable entry is not a real photo
            if (pictureUrls[0].originalImg.contains("R.drawable")) {
                // Shifting the position keeps the same photo selected: a start index of 3 with a
                // placeholder at 0 becomes index 2 after the removal.
                pictureUrls.removeAt(0)
                currentPosition--
            }

        }

        // pictureUrls is the same object as pictures, so the adapter and the delete logic share
        // one list.
        adapter = MyPagerAdapter(pictureUrls!!, this@PicturesShowActivity)
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        findViewById<ViewPager>(R.id.viewpager).currentItem = currentPosition

        findViewById<ImageView>(R.id.btn_delete).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.btn_delete).setOnClickListener {
            showDeleteDialog()
        }
        // Any value except "no", including a missing extra, leaves the button visible.
        deleteFlag = extras.getString(EXTRA_DELETE, "yes")
        if (deleteFlag == "no") {
            findViewById<ImageView>(R.id.btn_delete).visibility = View.GONE
        }
        // the delete word over the button goes with it
        findViewById<View>(R.id.tv_delete).visibility = findViewById<ImageView>(R.id.btn_delete).visibility
        allLocal = extras.getString(EXTRA_IS_ALL_LOCAL, "no")

        // The listener only logs the selected index; the delete code reads currentItem directly.
        findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(
                object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        LogUtils.logInfo(findViewById<ViewPager>(R.id.viewpager).currentItem.toString()
                                + "")
                    }
                })
    }

    private fun showDeleteDialog() {

        // Confirmation dialog; only the left-button callback acts, and the right one does nothing.
        DialogHelper.getInstance().showRadioDialog(this@PicturesShowActivity, "",
                resources.getString(R.string.delete_content),
                resources.getString(R.string.delete_commit),
                resources.getString(R.string.delete_cancel),
                ContextCompat.getColor(this, R.color.color_F64848),
                ContextCompat.getColor(this, R.color.color_333333),
                object : DialogHelper.RadioCallback {
                    override fun onLeftClick() {
                        var photoUploadBean: PhotoUploadBean? = null
                        pictures?.let {
                            // The photo to delete is whichever page is showing when the button is
                            // pressed.
                            photoUploadBean = pictures!![findViewById<ViewPager>(R.id.viewpager).currentItem]
                        }
                        // A photo without an original image URL is not deleted, and no message is
                        // shown.
                        if (!TextUtils.isEmpty(photoUploadBean?.originalImg)) {
                            if (allLocal != "yes") {
                                // The server call takes a list of ids, here holding only the shown
                                // photo's id, together with the title, the flow id and the photo's
                                // isCard value as its type.
                                val portraitIds = arrayListOf(photoUploadBean!!.id)
                                val deleteBean = DeletePhotoBean(portraitIds, taskTitle, flowId)
                                deleteBean.type = photoUploadBean!!.isCard
                                val reportApi = SystemManager.getInstance().getSystem(ReportApi::class.java)
                                reportApi.removePics(Gson().toJson(deleteBean), object : HttpCallbacks.HttpCallback {
                                    override fun onSuccess(json: String?) {
                                        // runOnUiThread makes the list and pager change on the
                                        // main thread, whichever thread the callback arrives on.
                                        runOnUiThread { removePicture() }
                                    }

                                    override fun onFailure(err: String?, errorCode: Int) {
                                        runOnUiThread { ToastUtils.show("删除失败!!!") }
                                    }
                                })
                            } else {
                                // Local deletion is keyed by the original image path, and the list
                                // only changes when this listener's onLoadComplete is called.
                                AppDatabase.getInstance(applicationContext).deletePhoto(this@PicturesShowActivity, photoUploadBean?.originalImg)

                            }
                        }
                    }

                    override fun onRightClick() {}
                }
        )
    }

    //从显示列表删除图片
    private fun removePicture() {
        ToastUtils.show("删除成功")

        // Deleting the only photo closes the screen instead of leaving an empty pager; with a size
        // of 1 the current item can only be 0.
        if (findViewById<ViewPager>(R.id.viewpager).currentItem == 0 && pictures?.size == 1) {
            closeActivity()
            return
        }

        // Removes by the current pager index, which still points at the deleted photo: deleting
        // index 2 of 5 leaves 4, and notifyDataSetChanged rebuilds the pages through
        // POSITION_NONE.
        pictures!!.removeAt(findViewById<ViewPager>(R.id.viewpager).currentItem)
        LogUtils.logInfo(findViewById<ViewPager>(R.id.viewpager).currentItem.toString() + "")
        adapter?.notifyDataSetChanged()
    }

    /**
     * The only listener callback here that changes the list; it completes a local-database
     * deletion.
     */
    override fun onLoadComplete() {
        runOnUiThread { removePicture() }
    }

    override fun onLocalPhotosLoaded(paths: List<LocalPhoto>) {

    }

    override fun onLocalPhotoSaved() {

    }

    override fun onLocalPhotoUpdated() {

    }

    /**
     * Left empty; removal after a local delete is driven by onLoadComplete instead.
     */
    override fun onLocalPhotoDeleted() {

    }

    /**
     * Shows a long "local database photo delete failed, please retry" toast and leaves the list
     * and pager as they were.
     */
    override fun onError(err: String) {
        ToastUtils.showLong("本地数据库图片删除出错，请重试")
    }
}
