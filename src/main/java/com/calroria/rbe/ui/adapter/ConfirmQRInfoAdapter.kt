/*
 * Binds each ConfirmQRBean to an item_view_qr_info row: Glide loads the bean's image, the car
 * number becomes the title, and qrType picks the text and color of the QR state label.
 */
package com.calroria.rbe.ui.adapter

import android.content.Context
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calroria.library.base.SuperViewHolder
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.ConfirmQRBean

class ConfirmQRInfoAdapter(mContext: Context) : BaseRecyclerAdapter<ConfirmQRBean>(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.item_view_qr_info
    }

    override fun bindItem(holder: SuperViewHolder, position: Int) {
        // items must be non-null when rows are bound; the !! throws NullPointerException
        // otherwise.
        val bean = items!![position]

        val iv_image = holder.getView(R.id.qrImageView) as ImageView
        val textTitle = holder.getView(R.id.tv_carnumbertitle) as TextView
        val qrTypeText = holder.getView(R.id.tv_qrstate) as TextView
        Log.d(ConfirmQRInfoAdapterTag.tag, "onBindItemHolder: ${bean.carNumber}")
        // centerCrop fills the ImageView's bounds and crops any overflow, and dontAnimate skips
        // Glide's transition, so a recycled row swaps straight to the new image.
        Glide.with(mContext).load(bean.image).centerCrop().dontAnimate()
                .into(iv_image)

        // Only qrType 1 gets now_noauth_ar_text in color_575757; every other value, such as 0 or
        // 2, gets noauth_ar_text in orange.
        if (bean.qrType == 1) {
            qrTypeText.text =
                    mContext.resources.getString(R.string.now_noauth_ar_text)
            qrTypeText.setTextColor(mContext.resources.getColor(R.color.color_575757))
        } else {
            qrTypeText.text =
                    mContext.resources.getString(R.string.noauth_ar_text)
            qrTypeText.setTextColor(mContext.resources.getColor(R.color.orange))
        }
        textTitle.text = bean.carNumber
    }
}
