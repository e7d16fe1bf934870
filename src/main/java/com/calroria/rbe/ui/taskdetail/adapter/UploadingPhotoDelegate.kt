/*
 * Renders a type-2 row of the outer delegate-based list as a nested four-column grid of selectable
 * cloud photos. It shares its row layout with PhotoItemDelegate but fills the inner grid with a
 * new CloudPhotoDelegate on every bind. Taps in these rows therefore post events that carry
 * CloudPhotoDelegate's shared viewId and mode.
 */
package com.calroria.rbe.ui.taskdetail.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calroria.library.base.BaseRvBean
import com.calroria.library.base.IDelegateAdapter
import com.calroria.library.base.SuperViewHolder
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.PhotoUploadIngBean

/**
 * Describe: 上传中的Adapter
 */
class UploadingPhotoDelegate: IDelegateAdapter {
    /**
     * Claims only non-null beans whose type is 2 (type 1 is PhotoItemDelegate's). A null bean is
     * never claimed.
     */
    override fun isForViewType(baseRvBean: BaseRvBean?): Boolean = baseRvBean != null && baseRvBean.getType() == PhotoUploadConstants.typeTwo

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): SuperViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        // With a null root, the root's layout_* attributes are not taken from a parent, which the
        // lint suppression above covers.
        val layout = inflater.inflate(R.layout.item_view_uploading,null)
        return UploadingViewHolder(layout)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, baseRvBean: BaseRvBean?) {
        // The casts throw ClassCastException for a holder from another delegate or a bean that is
        // not a PhotoUploadIngBean. The inner adapter is rebuilt from imgList on each bind.
        val viewHolder = holder as UploadingViewHolder
        val photoUploadIngBean: PhotoUploadIngBean = baseRvBean as PhotoUploadIngBean
        val adapter = CloudPhotoDelegate(holder.itemView.context)
        val recyclerView = viewHolder.uploadRecyclerView
        recyclerView.layoutManager = GridLayoutManager(holder.itemView.context,4)
        recyclerView.adapter = adapter
        adapter.setItems(photoUploadIngBean.imgList)

    }

    internal class UploadingViewHolder(itemView: View): SuperViewHolder(itemView) {
        val uploadRecyclerView: RecyclerView = getView(R.id.uploadrv) as RecyclerView
        val infoText: TextView = getView(R.id.tv) as TextView
    }
}
