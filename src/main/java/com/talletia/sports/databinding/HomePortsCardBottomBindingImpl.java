/*
 * Fills three text views on the card from int values. todayCalorie and todayDuration appear as
 * plain decimal strings. targetCalorie becomes a summary formatted with calorie_target, or, when
 * it is zero or negative, the same format filled with a placeholder string. Each setter stores its
 * value, sets its own dirty bit and requests a rebind, and executeBindings later updates only the
 * views whose inputs changed. Bits 0x2, 0x4 and 0x8 stand for target, duration and today calorie,
 * 0x10 for a full refresh, and 0x20 and 0x40 are added inside executeBindings.
 */
package com.talletia.sports.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;

/**
 *  HomeSportCard 中卡路里和累积时长部分，完全数据绑定实现
 *
 */
public class HomePortsCardBottomBindingImpl extends HomePortsCardBottomBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only views without bound text are mapped by id (slots 4 to 8). Slots 1 to 3 hold
        // summary, calorieValue and timeValue, which mapBindings finds through their view tags
        // instead.
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.calorie_info_group, 5);
        sViewsWithIds.put(R.id.horizontal_barrier, 6);
        sViewsWithIds.put(R.id.time_title, 7);
        sViewsWithIds.put(R.id.guideline, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public HomePortsCardBottomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root at 0 plus eight views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private HomePortsCardBottomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[5]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Barrier) bindings[6]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[1]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[7]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[3]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[4]
            );
        // Once mapBindings has found these views, the tags that marked them are cleared, and the
        // root is then tagged with this binding.
        this.calorieValue.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.summary.setTag(null);
        this.timeValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 on its own is enough, because every mask in executeBindings (0x12, 0x14,
                // 0x18) includes it. Replacing any bits already pending therefore still refreshes
                // all three texts.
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
        // The (int) casts unbox an Integer: null throws NullPointerException and any other type
        // throws ClassCastException. Each id matches the one its setter passes to
        // notifyPropertyChanged.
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
        // Only the field is written; no dirty bit is set, so this call alone schedules no rebind.
        this.mSportsViewModel = SportsViewModel;
    }

    @Override
    public void setTargetCalorie(int TargetCalorie) {
        // The field is written before the bit is set, and executeBindings reads the fields after
        // taking the bits, so a rebind sees this value or a later one.
        this.mTargetCalorie = TargetCalorie;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public void setTodayDuration(int TodayDuration) {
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

        // Example: after only setTargetCalorie(500), dirtyFlags is 0x2. 0x2 & 0x12 is nonzero and
        // 500 > 0, so 0x40 is added and the summary later becomes calorie_target formatted with
        // 500. With a target of 0 or less, 0x20 is added instead.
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
        // Reached after setTodayDuration or a full refresh. A duration of 45 becomes "45", with no
        // unit or formatting added.
        if ((dirtyFlags & 0x14L) != 0) {



                todayDurationJavaLangStringTodayDuration = java.lang.String.valueOf(todayDuration);
        }
        if ((dirtyFlags & 0x18L) != 0) {



                calorieValueJavaLangStringTodayCalorie = java.lang.String.valueOf(todayCalorie);
        }

        // Runs only when the target is positive, so the int argument to calorie_target is never 0
        // or negative.
        if ((dirtyFlags & 0x40L) != 0) {

                    summaryAndroidStringCalorieTargetSummaryResourcesGetString = summary.getResources().getString(R.string.calorie_target, targetCalorie);
        }

        if ((dirtyFlags & 0x12L) != 0) {

                // When the target is not positive, calorie_target is formatted with the
                // placeholder string in place of a number. For example, target -1 shows the
                // placeholder in the summary.
                if(mTargetCalorieMoreThan0) {
                    summaryAndroidStringCalorieTargetSummaryResourcesGetStringStrMTargetCalorie = summaryAndroidStringCalorieTargetSummaryResourcesGetString;
                } else {
                        summaryAndroidStringCalorieTargetSummaryResourcesGetStringInt0 = summary.getResources().getString(R.string.invalid_data_place_holder);
                        summaryAndroidStringCalorieTargetSummaryResourcesGetStringStrMTargetCalorie = summary.getResources().getString(R.string.calorie_target, summaryAndroidStringCalorieTargetSummaryResourcesGetStringInt0);
                }
        }
        // Each view is written only when its own bit or 0x10 is set, so changing one value leaves
        // the other two texts as they were.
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
