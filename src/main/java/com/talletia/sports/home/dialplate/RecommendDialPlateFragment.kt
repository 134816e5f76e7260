/*
 * Shows recommended dial plates in a vertical list: a banner entry followed by dial plates grouped
 * by subject. onViewCreated binds the inflated layout, creates the view model and adapter,
 * registers observers, and then requests banners and subjects. Each banner list is wrapped in a
 * DialPlateSubject before it reaches the adapter, while subject lists go to it directly. Companion
 * state is shared by every instance: other code can post to bannerChanged to force a full redraw,
 * or set a pending position and offset that onResume applies once.
 */
package com.talletia.sports.home.dialplate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.talletia.sports.R
import com.talletia.sports.home.dialplate.entity.DialPlateSubject
import com.talletia.sports.utils.Logs
import com.talletia.sports.databinding.FragmentRecommendDialPlateBinding
import com.talletia.sports.home.dialplate.model.RecommendDialPlateViewModel
import com.talletia.sports.widget.banner.BannerData

/**
 * 推荐表盘页面的碎片
 */
class RecommendDialPlateFragment : Fragment() {
    private var binding: FragmentRecommendDialPlateBinding? = null //MVVM绑定
    private var viewModel: RecommendDialPlateViewModel? = null //推荐表盘页面的ViewModel

    private var adapter: RecommendAdapter? = null //列表条目的适配器

    companion object {
        //广告Banner数据变化的通知，每次变化时刷新整个列表
        private var bannerChanged = MutableLiveData<Boolean>(false)
        fun getBannerChanged(): MutableLiveData<Boolean> {
            return bannerChanged
        }

        //待处理的列表刷新，在onResume时执行
        private var pendingPosition = 0
        private var pendingOffset = 0
        private var pendingRefresh = false

        fun setPendingOffset(offset: Int) {
            pendingOffset = offset
        }

        fun setPendingRefresh(refresh: Boolean) {
            pendingRefresh = refresh
        }

        fun setPendingPosition(pos: Int) {
            pendingPosition = pos
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only inflates here; the binding is made from this view in onViewCreated.
        return inflater.inflate(R.layout.fragment_recommend_dial_plate, container, false)
    }

    override fun onResume() {
        super.onResume()
        // If the adapter does not exist yet, the flag stays set so a later resume does the rebind;
        // after a rebind the flag is cleared, so it runs once.
        if (pendingRefresh) {
            if (adapter != null) {
                adapter!!.rebindWithOffset(pendingPosition, pendingOffset)
                pendingRefresh = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentRecommendDialPlateBinding.bind(view)
        // Scoped to this fragment, so the same view model survives configuration changes;
        // NewInstanceFactory needs a no-argument constructor.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(RecommendDialPlateViewModel::class.java)

        val manger = LinearLayoutManager(getActivity()) //recycler view布局管理器
        binding!!.recyclerView.setLayoutManager(manger)
        adapter = RecommendAdapter(view.context)
        binding!!.recyclerView.adapter = adapter

        // The observers need viewModel and adapter assigned above, and they are registered before
        // the loads so the results reach the adapter.
        observeData() //开始观测数据变化
        viewModel!!.loadBanners() //获取广告Banner数据
        viewModel!!.loadSubjects() //获取每个表盘分类对应的表盘内容
    }

    fun getAdapter(): RecommendAdapter? { return adapter }

    /**
     * The observers use the view lifecycle owner, so they are removed when the view is destroyed,
     * and a recreated view does not stack duplicates.
     */
    fun observeData() {        
        //监听Banner数据变化
        bannerChanged.observe(getViewLifecycleOwner(), object : Observer<Boolean?> {
            override fun onChanged(value: Boolean?) {
                getAdapter()?.notifyDataSetChanged()
            }
        })

        //监听Banner数据变化
        Logs.info("RecommendDialPlateFragment","Banner data changed 1111===>:" + (viewModel == null))
        viewModel!!.getBanners().observe(getViewLifecycleOwner(), object : Observer<List<BannerData?>?> {
            override fun onChanged(datum: List<BannerData?>?) {
                Logs.info("RecommendDialPlateFragment","Banner data changed 1111:")
                Logs.info("RecommendDialPlateFragment","Banner data changed: $datum")
                // Banners reach the adapter inside a fresh subject object rather than as a list of
                // their own.
                val subject = DialPlateSubject()
                subject.setListBannerData(datum)
                adapter?.setBannerSubject(subject)
            }
        })

        //分类对应得表盘内容监听
        viewModel!!.getSubjects().observe(getViewLifecycleOwner(), object : Observer<List<DialPlateSubject>?> {
            override fun onChanged(subjects: List<DialPlateSubject>?) {
                Logs.debug("RecommendDialPlateFragment","Dial plate subject data changed: $subjects")
                // A null list is passed through unchanged; the adapter decides how to show it.
                adapter?.setSubjects(subjects)
            }
        })
    }
}
