/*
 * Binds the upload-progress grid, where each PhotoUploadBean shows a thumbnail, an upload status
 * line and a local-photo marker. A tap on the image posts an OnclickEvent through EventBus. The
 * status text and marker apply only to real photos, and the add-new item shows its bundled
 * drawable with both left empty or hidden. Unlike the cloud grid, there is no selection icon, and
 * the posted event carries no view id or check flag.
 */
package com.calroria.rbe.ui.taskdetail.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calroria.library.base.SuperViewHolder
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.OnclickEvent
import com.calroria.rbe.entity.bean.PhotoUploadBean
import com.calroria.rbe.ui.adapter.BaseRecyclerAdapter
import com.calroria.rbe.utils.ClickListenerWrapper
import com.calroria.rbe.utils.ViewCallback
import org.greenrobot.eventbus.EventBus

/**
 * Describe: 照片 适配器
 */
class PhotoDelegate(mContext: Context) : BaseRecyclerAdapter<PhotoUploadBean>(mContext) {

    override fun getLayoutId(): Int = R.layout.item_view_photo


    override fun bindItem(holder: SuperViewHolder, position: Int) {
        val bean = items[position]
        val imgView = holder.getView(R.id.imgView) as ImageView
        val uploadInfo = holder.getView(R.id.uploadinfo) as TextView
        // Cleared before any branch, so the add-new item and any status other than "true" end up
        // with no text.
        uploadInfo.text = ""
        val localPhotoView = holder.getView(R.id.localphoto_tv) as TextView
        if (bean.imgpath != "R.drawable.addnew_pic") {

            Glide.with(context).load(bean.imgpath).placeholder(R.drawable.error_showpicture).error(R.drawable.error_showpicture).
                    fallback(R.drawable.error_showpicture).centerCrop().dontAnimate().into(imgView)

            // uploaded wins over dsUploading. In every other case the status text stays empty.
            if (bean.uploadstatus == "true") {
                if (bean.uploaded) {
                    uploadInfo.text = context.getString(R.string.photo_uploadback_finished_text)
                } else if (bean.dsUploading) {
                    uploadInfo.text = context.getString(R.string.photo_uploadback_uploading_text)
                }
            }
            // The marker is shown only for real photos whose bean reports isLocal(), and the
            // add-new branch hides it as well.
            if (bean.isLocal()) {
                localPhotoView.visibility = View.VISIBLE
            } else {
                localPhotoView.visibility = View.GONE
            }
        } else {
            imgView.setImageResource(R.drawable.addnew_pic)
            localPhotoView.visibility = View.GONE
        }

        imgView.setOnClickListener(ClickListenerWrapper(PhotoClickListener(position,bean)))
    }

    /**
     * Position and bean are fixed when the row is bound. Card is false only when isCard() returns
     * "carPics", and view id and check flag are left unset.
     */
    private class PhotoClickListener(private val position: Int, private val bean: PhotoUploadBean) : ViewCallback {
        override fun onView(view: View?) {
            val event = OnclickEvent()
            event.setPosition(position)
            if (bean.isCard()=="carPics") {
                event.setCard(false)
            } else {
                event.setCard(true)
            }
            event.setLocal(bean.isLocal())
            event.setIndex(bean.index)
            EventBus.getDefault().post(event)
        }

    }
}
