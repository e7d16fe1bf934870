/*
 * Pages through QR code entries, inflating one view per page that holds a Glide-loaded QR image
 * and a car number title prefixed by loss type. Each page view is its own key object. Every item
 * reports POSITION_NONE, so a data change rebuilds all pages.
 */
package com.calroria.rbe.ui.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.ConfirmQRBean

class QRPagerItemAdapter : PagerAdapter {
    /**
     * Set only by the two-argument constructor; getCount and instantiateItem read it with no null
     * fallback.
     */
    private var list: List<ConfirmQRBean>? = null
    private var context: Context? = null

    constructor() {

    }

    constructor(list: List<ConfirmQRBean>, context: Context) : this() {
        this.list = list
        this.context = context

    }

    override fun isViewFromObject(view: View?, `object`: Any?): Boolean {
        return view === `object`

    }

    fun getLayoutId(): Int {
        return R.layout.item_view_qr_info
    }

    override fun getCount(): Int {
        return list!!.size
    }

    override fun destroyItem(container: ViewGroup?, position: Int, obj: Any?) {
        // Removes the same view that instantiateItem added and returned.
        container!!.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val iteamView = inflater.inflate(getLayoutId(), null)
        val bean = list?.get(position)
        val qrImage = iteamView.findViewById<ImageView>(R.id.qrImageView)
        var tv_carNum = iteamView.findViewById<TextView>(R.id.tv_carnumbertitle)

        // An empty lossType shows the bare number, and the four known types put a label before it.
        // Any other value leaves the title as the layout defines it.
        if (bean!!.lossType.equals("")) {
            tv_carNum.text = bean.carNumber
        } else if (bean.lossType.equals("lossAssCar")) {
            tv_carNum.text = "标的 " + bean.carNumber
        } else if (bean.lossType.equals("thirdParty")) {
            tv_carNum.text = "三者 " + bean.carNumber
        } else if (bean.lossType.equals("article")) {
            tv_carNum.text = "物损 " + bean.carNumber
        } else if (bean.lossType.equals("people")) {
            tv_carNum.text = "人伤 " + bean.carNumber
        }
        Glide.with(context)
                .load(bean.image)
                .centerCrop()
                .dontAnimate()
                .into(qrImage)
        container?.addView(iteamView)
        return iteamView
    }

    override fun getItemPosition(`object`: Any?): Int {
        return PagerAdapter.POSITION_NONE
    }
}
