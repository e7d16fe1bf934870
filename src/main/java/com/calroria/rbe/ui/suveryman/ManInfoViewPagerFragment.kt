/*
 * A pager page for one injured person of the report held by SuveryManActivity. The title's number
 * selects the person at title - 1. initData fills the fields, and readPeople copies them back for
 * the host's save.
 */
package com.calroria.rbe.ui.suveryman

import android.widget.EditText
import com.calroria.library.base.BaseLazyViewPagerFragment
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.IDCard
import com.calroria.rbe.entity.bean.PeopleInfo

/**
 * One injured person of the survey: its title is the person's number, from 1. A page past the
 * task's people is a new person (no _id or type yet).
 */
class ManInfoViewPagerFragment : BaseLazyViewPagerFragment() {
    companion object factory {
        fun newInstance(): ManInfoViewPagerFragment? = ManInfoViewPagerFragment()
    }

    override fun getLayoutId(): Int = R.layout.fragment_man_edit

    override fun getTitleBarId(): Int = 0

    override fun initView() {
    }

    override fun initData() {
        val man = person() ?: return
        // The name field shows the first entry of hurt, or stays empty if there is none.
        edit(R.id.et_man_name).setText(man.hurt?.firstOrNull() ?: "")
        edit(R.id.et_man_phone).setText(man.cellPhone)
        edit(R.id.et_man_id_card).setText(man.idCard?.id ?: "")
        edit(R.id.et_hurt_level).setText(man.hurtLevel)
        edit(R.id.et_man_money).setText(man.money)
    }

    /**
     * Title "1" maps to index 0. A title past the end of the list gives null, and a title that is
     * not a number throws.
     */
    private fun person(): PeopleInfo? = (supportActivity as SuveryManActivity).reportInfo?.peoples?.getOrNull(title.toInt() - 1)

    private fun edit(id: Int): EditText = view!!.findViewById(id)

    /** The person as entered on this page. */
    fun readPeople(): PeopleInfo {
        // A page past the list yields a new PeopleInfo with newAdd set. Otherwise the host's
        // object is edited in place.
        val man = person() ?: PeopleInfo(newAdd = true)
        if (view == null) return man
        // hurt is replaced by a one-item list holding the name, and idCard by a new IDCard built
        // from the entered id.
        man.hurt = listOf(edit(R.id.et_man_name).text.toString())
        man.cellPhone = edit(R.id.et_man_phone).text.toString()
        man.idCard = IDCard(edit(R.id.et_man_id_card).text.toString())
        man.hurtLevel = edit(R.id.et_hurt_level).text.toString()
        man.money = edit(R.id.et_man_money).text.toString()
        return man
    }
}
