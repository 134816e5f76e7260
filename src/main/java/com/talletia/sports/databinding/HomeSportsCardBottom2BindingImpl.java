/*
 * Uses the same text rules as HomePortsCardBottomBindingImpl, over a LinearLayout root with six
 * binding slots. Setters store a value, set one dirty bit and ask for a rebind. executeBindings
 * snapshots the bits, converts the calorie and duration ints to strings, and builds the summary
 * from the target, or from a placeholder when the target is not positive. Each text view is
 * written only when a bit covering it is set.
 */
package com.talletia.sports.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 *  HomeSportCard 中累积时长和卡路里部分，完全数据绑定实现
 *
 */
public class HomeSportsCardBottom2BindingImpl extends HomeSportsCardBottom2Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only title (slot 4) and timeTitle (slot 5) are found by id. Slots 1 to 3, which are
        // summary, calorieValue and timeValue, carry bound text and are found through their view
        // tags.
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.time_title, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public HomeSportsCardBottom2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root at 0 plus five text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HomeSportsCardBottom2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers differ from the parameter order: slot 2 is calorieValue and slot 1 is
        // summary. Because every view here has one type, a wrong slot would not fail and would
        // silently swap texts.
        super(bindingComponent, root, 0
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[2]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[1]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[5]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[3]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[4]
            );
        // The tags that marked these views are cleared after lookup, and the root is then tagged
        // with this binding.
        this.calorieValue.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.summary.setTag(null);
        this.timeValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single 0x10 bit reaches every view, because 0x12, 0x14 and 0x18 all contain
                // it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unboxing through (int) throws NullPointerException on null and ClassCastException on a
        // non-Integer.
        if (10 == variableId) {
            setSportsViewModel((com.talletia.sports.home.health.model.HomeSportCardViewModel) variable);
        }
        else if (31 == variableId) {
            setTargetCalorie((int) variable);
        }
        else if (30 == variableId) {
            setTodayDuration((int) variable);
        }
        else if (26 == variableId) {
            setTodayCalorie((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSportsViewModel(@Nullable com.talletia.sports.home.health.model.HomeSportCardViewModel SportsViewModel) {
        // Stores the reference without marking any bit, so no rebind follows from this call.
        this.mSportsViewModel = SportsViewModel;
    }

    @Override
    public void setTargetCalorie(int TargetCalorie) {
        this.mTargetCalorie = TargetCalorie;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public void setTodayDuration(int TodayDuration) {
        // Bit 0x4 is matched only by the 0x14 mask, so a duration change updates timeValue and
        // nothing else.
        this.mTodayDuration = TodayDuration;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    public void setTodayCalorie(int TodayCalorie) {
        this.mTodayCalorie = TodayCalorie;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and reset under the lock the setters use, so a change made during
        // this pass stays pending for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int targetCalorie = mTargetCalorie;
        java.lang.String todayDurationJavaLangStringTodayDuration = null;
        int todayDuration = mTodayDuration;
        int todayCalorie = mTodayCalorie;
        java.lang.String summaryAndroidStringCalorieTargetSummaryResourcesGetString = null;
        java.lang.String calorieValueJavaLangStringTodayCalorie = null;
        boolean mTargetCalorieMoreThan0 = false;
        java.lang.String summaryAndroidStringCalorieTargetSummaryResourcesGetStringInt0 = null;
        java.lang.String summaryAndroidStringCalorieTargetSummaryResourcesGetStringStrMTargetCalorie = null;

        // Example: setTodayCalorie(320) then setTargetCalorie(0) before a rebind gives flags 0xA.
        // 0xA & 0x12 is nonzero and 0 is not above 0, so 0x20 is added. 0xA & 0x14 is zero, so
        // timeValue is left alone, and 0xA & 0x18 yields calorieValue "320".
        if ((dirtyFlags & 0x12L) != 0) {



                if (targetCalorie > 0) {
                    mTargetCalorieMoreThan0 = true;
                } else {
                    mTargetCalorieMoreThan0 = false;
                }
            if ((dirtyFlags & 0x12L) != 0) {
                // 0x40: target set, 0x20: no target
                if (mTargetCalorieMoreThan0) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {



                todayDurationJavaLangStringTodayDuration = java.lang.String.valueOf(todayDuration);
        }
        if ((dirtyFlags & 0x18L) != 0) {



                calorieValueJavaLangStringTodayCalorie = java.lang.String.valueOf(todayCalorie);
        }

        // Without 0x40 this format is skipped, and the placeholder branch below supplies the
        // summary instead.
        if ((dirtyFlags & 0x40L) != 0) {

                    summaryAndroidStringCalorieTargetSummaryResourcesGetString = summary.getResources().getString(R.string.calorie_target, targetCalorie);
        }

        if ((dirtyFlags & 0x12L) != 0) {

                if(mTargetCalorieMoreThan0) {
                    summaryAndroidStringCalorieTargetSummaryResourcesGetStringStrMTargetCalorie = summaryAndroidStringCalorieTargetSummaryResourcesGetString;
                } else {
                        summaryAndroidStringCalorieTargetSummaryResourcesGetStringInt0 = summary.getResources().getString(R.string.invalid_data_place_holder);
                        summaryAndroidStringCalorieTargetSummaryResourcesGetStringStrMTargetCalorie = summary.getResources().getString(R.string.calorie_target, summaryAndroidStringCalorieTargetSummaryResourcesGetStringInt0);
                }
        }
        // Writes happen only after every string is computed, and each write is guarded by the same
        // mask as its value.
        if ((dirtyFlags & 0x18L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.calorieValue, calorieValueJavaLangStringTodayCalorie);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.summary, summaryAndroidStringCalorieTargetSummaryResourcesGetStringStrMTargetCalorie);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeValue, todayDurationJavaLangStringTodayDuration);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
