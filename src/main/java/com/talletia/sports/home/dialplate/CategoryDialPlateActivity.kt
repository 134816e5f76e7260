/*
 * Shows online dial plates in a three-column grid, in one of two modes chosen by the intent's type
 * extra. The companion's start helpers write the extras, readIntent reads them back in onCreate,
 * and an invalid combination finishes the activity before any UI setup. In category mode the tab
 * bar is hidden, and the category id from the intent drives loading. In all mode every plate is
 * loaded once in onCreate, and picking a tab loads that category and stores its id. onResume
 * reloads whatever category id is stored, so coming back to the screen refreshes the last
 * passed-in or chosen category.
 */
package com.talletia.sports.home.dialplate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.talletia.sports.R
import com.talletia.sports.home.dialplate.entity.DialPlateCategory
import com.talletia.sports.home.dialplate.entity.DialPlateSubject
import com.talletia.sports.utils.Logs
import com.talletia.sports.widget.ScrollTabView
import com.talletia.sports.databinding.ActivityCategoryDialPlateBinding
import com.talletia.sports.home.dialplate.model.CategoryDialPlateViewModel

/**
 * 显示按分类展示的表盘。
 * 一种是带分类ID进入，这时将分类名称作为界面标题，并隐藏分类栏，显示这个分类的表盘。
 * 另一种是展示全部在线表盘，可通过分类栏切换分类。选择表盘分类的条目后将仍停留本页面，但仅显示选择后的分类对应的表盘。
 */
class CategoryDialPlateActivity : FragmentActivity() {
    /**
     * Assigned in onCreate; all later code assumes it is already set.
     */
    private var binding: ActivityCategoryDialPlateBinding? = null
    private var viewModel: CategoryDialPlateViewModel? = null

    private var adapter: DialPlateAdapter? = null

    /**
     * Holds 1 (all) or 2 (category) once readIntent runs; 0 means the extra was missing.
     */
    private var type: Int? = null //必需的intent参数
    /**
     * Stays null in all mode until a tab is picked; onResume reloads only when this is non-null.
     */
    private var categoryId: Int? = null //只有种类自己的表盘展示时有必需的intent参数
    private var categoryName: String? = null //可选的intent参数

    companion object {
        private const val typeAll = 1
        private const val typeCategory = 2

        private const val extraType = "type"
        private const val extraCategoryId = "categoryId"
        private const val extraCategoryName = "categoryName"

        /**
         * These expose the private extra keys and type values, so other code can build or read
         * this activity's intent without the start helpers.
         */
        fun getCategoryIdKey(): String { return extraCategoryId }
        fun getCategoryNameKey(): String { return extraCategoryName }
        fun getTypeKey(): String { return extraType }

        fun getTypeAll(): Int { return typeAll }
        fun getTypeCategory(): Int { return typeCategory }

        /**
         * Starts all mode; no category id is sent, so nothing is reloaded on resume until a tab is
         * chosen.
         */
        fun startAll(context: Context) {
            val intent = Intent(context, CategoryDialPlateActivity::class.java)
            intent.putExtra(getTypeKey(), getTypeAll())
            context.startActivity(intent)
        }
        
        /**
         * A null id logs an error and starts nothing; the name may be null, and then the action
         * bar keeps its default title.
         */
        fun startWithCategory(context: Context, categoryId: Int?, categoryName: String?) {
            if (categoryId == null) {
                Logs.error("CategoryDialPlateActivity","Category id cannot be null.")
                return
            }
            val intent = Intent(context, CategoryDialPlateActivity::class.java)
            intent.putExtra(getTypeKey(), getTypeCategory())
            intent.putExtra(getCategoryIdKey(), categoryId)
            intent.putExtra(getCategoryNameKey(), categoryName)
            context.startActivity(intent)
        }
    }

    private fun readIntent() {
        // getIntExtra returns 0 when the extra is absent, which onCreate treats as invalid.
        type = intent.getIntExtra(extraType, 0)
        if (type == typeCategory) {
            // The -1 default marks a missing id so the onCreate check can reject it; id and name
            // are read only in category mode.
            categoryId = intent.getIntExtra(extraCategoryId, -1)
            categoryName = intent.getStringExtra(extraCategoryName)
        }
    }

    //数据观测
    private fun observeData() {
        //表盘分类ScrollTabView选中某个分类的事件
        binding!!.scrollTabView.onTabSelectedListener = object : ScrollTabView.OnTabSelectedListener {
            override fun onTabSelected(category: DialPlateCategory?) {
                // Both the load and setCategoryId need a non-null id; a null category or id is
                // only logged, and the grid keeps its current plates.
                if (category != null && category.getId() != null) {
                    viewModel?.loadDialPlatesByCategory(category.getId()!!)
                    // Storing the id makes onResume reload this same category after the user
                    // returns: pick id 5, open another screen, come back, and id 5 is loaded
                    // again.
                    setCategoryId(category.getId())
                }
                else {
                    Logs.error("CategoryDialPlateActivity","Invalid selected DialPlateCategory object: $category")
                }
            }
        }

        //表盘分类监听
        viewModel!!.getCategories().observe(this, object : Observer<List<DialPlateCategory>?> {
            override fun onChanged(list: List<DialPlateCategory>?) {
                // The list, which may be null, goes straight to the tab bar.
                binding?.scrollTabView?.setCategories(list)
            }
        })

        //表盘内容监听
        viewModel!!.getDialPlates().observe(this, object : Observer<List<DialPlateSubject>?> {
            override fun onChanged(list: List<DialPlateSubject>?) {
                // Each emission replaces the grid contents; it is delivered only while this
                // activity is at least started.
                getAdapter()?.setDialPlates(list)
            }
        })
    }

    //设置action bar
    private fun setupActionBar() {
        val bar = actionBar

        if (bar != null) {
            bar.setDisplayShowTitleEnabled(true)
            // Hides the app icon and shows the up arrow with a custom indicator; the press is
            // handled in onOptionsItemSelected.
            bar.setDisplayShowHomeEnabled(false)
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setHomeAsUpIndicator(R.drawable.back_indicator)

            // Only category mode with a non-empty name changes the title; otherwise the default
            // title stays, and all mode just logs the type.
            if (type != null && type == typeCategory) {
                if (!TextUtils.isEmpty(categoryName)) {
                    bar.title = categoryName
                }
            }
            else {
                Logs.debug("CategoryDialPlateActivity", "type = $type ")
            }
        }
    }

    fun getAdapter(): DialPlateAdapter? { return adapter }

    fun setCategoryId(id: Int?) {
        categoryId = id
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_category_dial_plate)
        // NewInstanceFactory builds the view model with its no-argument constructor; scoping it to
        // this activity keeps the same instance across configuration changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CategoryDialPlateViewModel::class.java)
        adapter = DialPlateAdapter(this)
        binding!!.recyclerView.adapter = adapter
        // Three columns per row.
        val manger = GridLayoutManager(this, 3)
        binding!!.recyclerView.layoutManager = manger

        // The intent must be read before the check below and before setupActionBar, which picks
        // the title from type and categoryName.
        readIntent()
        // Rejects a missing type, or category mode without an id: type 2 with categoryId -1
        // finishes the activity, while type 1 passes with categoryId still null.
        if ((type == null || type == 0) || ((type == typeCategory) && (categoryId == null || categoryId == -1))) {
            Logs.error("CategoryDialPlateActivity", "Intent param invalid: type = $type categoryId = $categoryId")
            finish()
        }
        else {
            setupActionBar()
            // Wires the tab listener and observers before the load below.
            observeData()

            if (type == typeAll) { //展示全部在线表盘
                viewModel!!.loadAllDialPlates() //获取全部在线表盘
            }
            else if (type == typeCategory) { //展示某个分类的在线表盘
                // Nothing is loaded here; this category's plates are loaded in onResume from
                // categoryId.
                binding?.scrollTabView?.visibility = View.GONE //取消显示分类栏
            }
            else {
                Logs.error("CategoryDialPlateActivity", "Invalid type = $type ")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow acts like the system back.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Covers both the category passed in the intent and one picked from the tab bar; in all
        // mode with no tab picked, nothing is reloaded.
        if (categoryId != null) {
            viewModel?.loadDialPlatesByCategory(categoryId!!)
        }
    }
}
