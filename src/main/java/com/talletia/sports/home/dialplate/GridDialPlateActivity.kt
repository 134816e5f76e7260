/*
 * Shows online dial plates in a three-column grid for one of three modes given by the intent's
 * type extra: all plates, all plates of the subject group, or the plates of one subject id. The
 * companion's start helpers write the extras, readIntent reads them in onCreate, and an invalid
 * combination finishes the activity. onCreate only sets the title and registers the observer. The
 * load itself happens in loadData on every onResume, so the grid is fetched again each time the
 * screen returns to the front, and the observer pushes each result into the adapter.
 */
package com.talletia.sports.home.dialplate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.talletia.sports.R
import com.talletia.sports.home.dialplate.entity.DialPlateSubject
import com.talletia.sports.utils.Logs
import com.talletia.sports.databinding.ActivityGridDialPlateBinding
import com.talletia.sports.home.dialplate.model.GridDialPlateViewModel

/**
 * 以三列网格显示表盘，按intent中的type参数决定加载的内容和界面标题。
 */
class GridDialPlateActivity : FragmentActivity() {
    private var binding: ActivityGridDialPlateBinding? = null
    private var viewModel: GridDialPlateViewModel? = null

    private var adapter: DialPlateAdapter? = null

    /**
     * 1 is all, 2 is the subject group, 3 is one subject id; 0 means the extra is missing.
     */
    private var type: Int? = null //必需的intent参数
    /**
     * Read only in mode 3, where -1 marks a missing id.
     */
    private var subjectId: Int? = null //只有种类自己的表盘展示时有必需的intent参数
    private var subjectName: String? = null //可选的intent参数

    companion object {
        private const val typeAll = 1
        private const val typeSubject = 2
        private const val typeSubjectId = 3

        private const val extraType = "type"
        private const val extraSubjectId = "subjectId"
        private const val extraSubjectName = "subjectName"

        /**
         * These expose the private keys and type values to code that builds or reads this intent
         * itself.
         */
        fun getSubjectIdKey(): String { return extraSubjectId }
        fun getSubjectNameKey(): String { return extraSubjectName }
        fun getTypeKey(): String { return extraType }

        fun getTypeSubject(): Int { return typeSubject }
        fun getTypeAll(): Int { return typeAll }
        fun getTypeSubjectId(): Int { return typeSubjectId }

        fun startAll(context: Context) {
            val intent = Intent(context, GridDialPlateActivity::class.java)
            intent.putExtra(getTypeKey(), getTypeAll())
            context.startActivity(intent)
        }

        /**
         * No id is sent; mode 2 loads the subject group as a whole.
         */
        fun startSubject(context: Context) {
            val intent = Intent(context, GridDialPlateActivity::class.java)
            intent.putExtra(getTypeKey(), getTypeSubject())
            context.startActivity(intent)
        }
        
        /**
         * A null id logs an error and starts nothing; a null or empty name makes the title fall
         * back to the default subject title.
         */
        fun startWithSubject(context: Context, subjectId: Int?, subjectName: String?) {
            if (subjectId == null) {
                Logs.error("GridDialPlateActivity","Subject id cannot be null.")
                return
            }
            val intent = Intent(context, GridDialPlateActivity::class.java)
            intent.putExtra(getTypeKey(), getTypeSubjectId())
            intent.putExtra(getSubjectIdKey(), subjectId)
            intent.putExtra(getSubjectNameKey(), subjectName)
            context.startActivity(intent)
        }

        private var scrollPending = false
        private var scrollPosition: Int = 0

        fun setScrollPending(value: Boolean) { scrollPending = value }
        fun setScrollPosition(value: Int) { scrollPosition = value }
    }

    private fun readIntent() {
        // getIntExtra gives 0 for a missing type, which onCreate rejects.
        type = intent.getIntExtra(extraType, 0)
        if (type == typeSubjectId) {
            subjectId = intent.getIntExtra(extraSubjectId, -1)
            subjectName = intent.getStringExtra(extraSubjectName)
        }
    }

    //数据观测
    private fun observeData() {
        //表盘内容监听
        viewModel!!.getDialPlates().observe(this, object : Observer<List<DialPlateSubject>?> {
            // Each emission replaces the grid contents; it is delivered only while this activity
            // is started.
            override fun onChanged(list: List<DialPlateSubject>?) {
                getAdapter()?.setDialPlates(list)
            }
        })
    }

    /**
     * Called from every onResume, so each return to the screen asks the view model again for the
     * current mode's plates.
     */
    private fun loadData() {
        if (type == typeAll) { //展示全部在线表盘
            viewModel!!.loadAllDialPlates() //获取全部在线表盘
        }
        else if (type == typeSubject) { //展示某个大分类的在线表盘
            viewModel!!.loadSubjectDialPlates() //获取某个大分类下的全部在线表盘
        }
        else if (type == typeSubjectId) { //展示某个小分类的在线表盘
            // Repeats the onCreate rule that mode 3 needs a real id before the id is unwrapped
            // with !!.
            if (subjectId != null && subjectId != -1) {
                viewModel!!.loadDialPlatesBySubject(subjectId!!) //获取某个小分类下的全部在线表盘
            }
        }
        else {
            Logs.error("GridDialPlateActivity", "Invalid: type = $type ")
        }
    }

    //设置action bar
    private fun setupActionBar() {
        val bar = actionBar

        if (bar != null) {
            bar.setDisplayShowTitleEnabled(true)
            bar.setDisplayShowHomeEnabled(false)
            bar.setDisplayHomeAsUpEnabled(true)
            bar.setHomeAsUpIndicator(R.drawable.back_indicator)

            // Modes 1 and 2 take their titles from string resources; mode 3 uses the passed name,
            // or the default subject title when the name is null or empty.
            if (type == typeAll) {
                bar.title = resources.getString(R.string.all_dial_plates_title)
            }
            else if (type == typeSubject) {
                bar.title = resources.getString(R.string.subject_dial_plates_title)
            }
            else if (type == typeSubjectId) {
                if (TextUtils.isEmpty(subjectName)) {
                    bar.title = resources.getString(R.string.default_subject_title)
                }
                else {
                    bar.title = subjectName
                }
            }
            else {
                Logs.error("GridDialPlateActivity", "Invalid: type = $type ")
            }
        }
    }

    fun getAdapter(): DialPlateAdapter? { return adapter }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_grid_dial_plate)
        // NewInstanceFactory needs a no-argument constructor on the view model; the instance is
        // kept for this activity across configuration changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(GridDialPlateViewModel::class.java)
        adapter = DialPlateAdapter(this)
        binding!!.recyclerView.adapter = adapter
        val manger = GridLayoutManager(this, 3)
        binding!!.recyclerView.layoutManager = manger

        readIntent()
        // For example, type 3 with no subjectId extra reads -1 and finishes, while type 2 passes
        // without any id.
        if ((type == null || type == 0) || ((type == typeSubjectId) && (subjectId == null || subjectId == -1))) {
            Logs.error("GridDialPlateActivity", "Intent param invalid: type = $type subjectId = $subjectId")
            finish()
        }
        else {
            setupActionBar()
            // Nothing is loaded here; onResume runs after onCreate and calls loadData, so the
            // first fetch happens there.
            observeData()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow behaves like the system back.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }
}
