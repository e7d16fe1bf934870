/*
 * Binds photo upload rows: Glide loads each image, and the bean's uploadstatus string picks the
 * status text, buttons, progress bar and speed text. Rows with status "0" call an optional
 * PhotoUploadListener to delete or retry. Rows with status "2" step the progress bar on timers.
 * calculateSpeed and getUidRxKb separately sample received traffic, keeping the previous sample in
 * lastTime and lastRxBytes.
 */
package com.calroria.rbe.ui.adapter

import android.content.Context
import android.net.TrafficStats
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.calroria.library.base.SuperViewHolder
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.PhotoUploadBean
import java.util.Random

class PhotoUploadAdapter(mContext: Context) : BaseRecyclerAdapter<PhotoUploadBean>(mContext) {

    override fun getLayoutId(): Int {
        return R.layout.item_view_photoupload
    }

    private var listener: PhotoUploadListener? = null

    /**
     * Read once when the adapter is created and narrowed to Int.
     */
    private var totalTxBytes = TrafficStats.getTotalTxBytes().toInt()

    private var lastTime: Long = 0

    private var lastRxBytes: Long = 0

    public fun getTotalTxBytes(): Int {
        return this.totalTxBytes
    }

    public fun setTotalTxBytes(totalTxBytes: Int) {
        this.totalTxBytes = totalTxBytes
    }

    override fun bindItem(holder: SuperViewHolder, position: Int) {
        var bean: PhotoUploadBean = items[position]
        val iv_photo = holder.getView<ImageView>(R.id.iv_uploadimg)
        val tv_type = holder.getView<TextView>(R.id.tv_uploadtype)
        val tv_delete = holder.getView<TextView>(R.id.tv_delete)
        val tv_retry = holder.getView<TextView>(R.id.tv_retry)
        val pb_view = holder.getView<ProgressBar>(R.id.pb_view)
        val tv_netSpeed = holder.getView<TextView>(R.id.tv_netspeed)
        com.bumptech.glide.Glide.with(mContext)
                .load(bean.imgpath)
                .centerCrop()
                .dontAnimate()
                .into(iv_photo)
        // Status "0" shows the upload_fail text, "1" upload_waiting and "2" upload_uploading. Any
        // other value changes only the image, so the row keeps whatever a recycled view last
        // showed.
        when (bean.uploadstatus) {
            "0" -> {
                tv_type.visibility = View.VISIBLE
                tv_type.text = mContext.resources.getString(R.string.upload_fail)
                tv_type.setTextColor(mContext.resources.getColor(R.color.color_F64848))
                tv_delete.visibility = View.VISIBLE
                tv_retry.visibility = View.VISIBLE
                tv_netSpeed.visibility = View.GONE
                pb_view.progress = 0
                tv_delete.setOnClickListener {
                    if (listener != null) {
                        // Passes the bean's systemTime as the id of the photo.
                        listener!!.onDelete(bean.systemTime)
                    }
                }
                tv_retry.setOnClickListener {
                    if (listener != null) {
                        listener!!.onRetry()
                    }
                }
            }
            "1" -> {
                tv_type.visibility = View.VISIBLE
                tv_type.text = mContext.resources.getString(R.string.upload_waiting)
                tv_type.setTextColor(mContext.resources.getColor(R.color.color_333333))
                tv_delete.visibility = View.GONE
                tv_retry.visibility = View.GONE
                tv_netSpeed.visibility = View.GONE
                pb_view.progress = 0
            }
            "2" -> {
                tv_type.visibility = View.VISIBLE
                tv_type.text = mContext.resources.getString(R.string.upload_uploading)
                tv_type.setTextColor(mContext.resources.getColor(R.color.color_F64848))
                tv_delete.visibility = View.GONE
                tv_retry.visibility = View.GONE
                tv_netSpeed.visibility = View.VISIBLE
                // step the progress bar and show a random speed value each step
                var i = 20
                // The loop runs for i = 40, 60, 80 and 100. It posts those progress values after
                // 80, 160, 240 and 320 ms, each with a speed text from 100 to 199 kb/s.
                while (i < 100) {
                    i += 20
                    // A fresh val on each pass, so each posted lambda keeps its own value instead
                    // of sharing the changing i.
                    val step = i
                    pb_view.postDelayed({
                        // Skips the update if the holder has since been rebound to another row.
                        if (holder.adapterPosition == position) {
                            pb_view.setProgress(step)
                            tv_netSpeed.setText((Random().nextInt(100) + 100).toString() + "kb/s")
                        }
                    }, (step / 20 - 1) * 80L)
                }
            }

        }


    }

    interface PhotoUploadListener {
        fun onDelete(id: String)
        fun onRetry()
    }

    fun setListener(listener: PhotoUploadListener?) {
        Log.d(PhotoUploadAdapterTag.getTag(), "setOnReportClickListener: ")
        this.listener = listener
    }


    /**
     * Divides the kilobyte gain since the last call by the elapsed milliseconds. For example, 1024
     * kb at 10000 ms and then 2048 kb at 10500 ms gives 1000 * 1024 / 500 = 2048. Two calls in the
     * same millisecond divide by the current time instead of by zero.
     */
    fun calculateSpeed(uid: Int): String {
        val upload: Long = getUidRxKb(uid)//获取当前接收流量
        val curTime = System.currentTimeMillis()
        val Ttime = if (curTime == lastTime) curTime else curTime - lastTime
        val speed = 1000 * (upload - lastRxBytes) / Ttime
        lastTime = curTime
        lastRxBytes = upload

        return speed.toString() + " kb/s"
    }

    /**
     * Returns 0 when the uid's counter is TrafficStats.UNSUPPORTED. Otherwise it returns the
     * device-wide received bytes divided by 1024, e.g. 5242880 becomes 5120.
     */
    fun getUidRxKb(uid: Int): Long {
        return if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED.toLong()) {
            0
        } else TrafficStats.getTotalRxBytes() / 1024

    }
}
