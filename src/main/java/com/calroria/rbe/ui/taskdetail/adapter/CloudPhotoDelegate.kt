/*
 * Binds a grid of PhotoUploadBean items, each with a thumbnail and a selection icon, and reports
 * taps through EventBus instead of callbacks. Tapping the image posts an OnclickEvent that carries
 * the shared viewId. Tapping the icon flips the bean's uploadstatus between "true" and "false",
 * redraws the icon and posts an event that carries the shared mode and a check flag of 1 or 0.
 * Both events also carry the bound position, the bean's local flag and index, and a card flag that
 * is false only when isCard() returns "carPics".
 */
package com.calroria.rbe.ui.taskdetail.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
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
 * Describe:照片 适配器
 */
class CloudPhotoDelegate(mContext: Context): BaseRecyclerAdapter<PhotoUploadBean>(mContext) {

    /**
     * These are shared by every instance, so any later click posts whatever value was last
     * assigned. Image clicks send viewId as the event's view id, and icon clicks send mode.
     */
    companion object {
        var viewId = 0
        var mode = 1
    }
    /**
     * Holds the position and bean captured at bind time, so the event reports the position the
     * item had when it was bound, with a check flag of 0.
     */
    private class CloudPhotoClickListener(private val position: Int, private val bean: PhotoUploadBean) : ViewCallback {
        override fun onView(view: View?) {
            val event = OnclickEvent()
            event.setPosition(position)
            if (bean.isCard()=="carPics") {
                event.setCard(false)
            } else {
                event.setCard(true)
            }
            event.setViewId(viewId)
            event.setCheckIcom(0)
            event.setLocal(bean.isLocal())
            event.setIndex(bean.index)
            EventBus.getDefault().post(event)
        }

    }

    override fun getLayoutId(): Int = R.layout.item_view_cloud_photo

    override fun bindItem(holder: SuperViewHolder, position: Int) {
        val bean = items[position]
        val imgView = holder.getView(R.id.imgView) as ImageView
        //图库的按钮，选中或不选中现在图库图片选中或者不选中
        val chooseIcon = holder.getView(R.id.choose_icon) as ImageView

        // The literal string "R.drawable.addnew_pic" in imgpath marks the add-new item, which
        // shows the bundled drawable instead of loading through Glide. Any other path that is null
        // or fails to load shows error_showpicture.
        if (bean.imgpath != "R.drawable.addnew_pic") {
            Glide.with(context).load(bean.imgpath).placeholder(R.drawable.error_showpicture).error(R.drawable.error_showpicture).
                    fallback(R.drawable.error_showpicture).centerCrop().dontAnimate().into(imgView)
        } else {
            imgView.setImageResource(R.drawable.addnew_pic)
        }

        imgView.setOnClickListener(ClickListenerWrapper(CloudPhotoClickListener(position,bean)))

        // Any uploadstatus other than exactly "false", including null, is drawn as checked.
        if(bean.uploadstatus != "false") {
            chooseIcon.background = context.resources.getDrawable(R.drawable.radio_check)
        } else {
            chooseIcon.background = context.resources.getDrawable(R.drawable.radio_default)
        }

        chooseIcon.setOnClickListener(ClickListenerWrapper(object : ViewCallback {
            override fun onView(view: View?) {
                val event = OnclickEvent()
                event.setViewId(mode)
              // Example: "false" becomes "true" with check flag 1 and the checked icon, while
              // "true" or any other value becomes "false" with flag 0. The bean is changed in
              // place, so a later rebind keeps the new state.
              if (bean.uploadstatus == "false"){
                  bean.setUploadstatus("true")
                  event.setCheckIcom(1)
                  chooseIcon.background = context.resources.getDrawable(R.drawable.radio_check)
              } else {
                  bean.setUploadstatus("false")
                  event.setCheckIcom(0)
                  chooseIcon.background = context.resources.getDrawable(R.drawable.radio_default)
              }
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
        }))
    }

}
