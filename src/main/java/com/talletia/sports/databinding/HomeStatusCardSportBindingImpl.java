/*
 * Turns the card's stored values into view state. Each setter records its value, sets one bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * lock, recomputes only the expressions whose bits are set, writes the results to the views, and
 * then runs the title and bottom include bindings. The constructor maps the inflated hierarchy
 * into twelve slots (eight tagged views, two includes, two views found by id) and starts with a
 * full invalidation, so the first pass fills every view.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletia.sports.R;

public class HomeStatusCardSportBindingImpl extends HomeStatusCardSportBinding  {

    /**
     * Describes the includes inside the root view (slot 0). The title layout goes to slot 8 and
     * the bottom layout to slot 9, matching the casts in the private constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(0, 
            new String[] {"home_status_card_title", "home_sports_card_bottom2"},
            new int[] {8, 9},
            new int[] {com.talletia.sports.R.layout.home_status_card_title,
                com.talletia.sports.R.layout.home_sports_card_bottom2});
        // Views that have ids but no binding expression: mapBindings stores step_container at slot
        // 10 and today_sport_step at slot 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.step_container, 10);
        sViewsWithIds.put(R.id.today_sport_step, 11);
    }
    /**
     * Views used by the layout's expressions but not exposed publicly: the root, a view whose
     * visibility follows footballCount, and the text that shows the within_days string.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.view.View mboundView4;
    @NonNull
    private final android.widget.TextView mboundView6;

    public HomeStatusCardSportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns the 12-slot array that the private constructor
        // consumes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private HomeStatusCardSportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of locally observed fields. Slot 0 is bottom and slot 1 is title, the
        // same ids that onFieldChange switches on.
        super(bindingComponent, root, 2
            , (com.talletia.sports.databinding.HomeSportsCardBottom2Binding) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (com.talletia.sports.widget.CircleProgressBar) bindings[1]
            , (android.widget.LinearLayout) bindings[10]
            , (com.talletia.sports.databinding.HomeStatusCardTitleBinding) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (com.talletia.mifavor.widget.TextViewZTE) bindings[7]
            );
        // Clears the tags that identified each bound view during mapBindings.
        this.footballRecord.setTag(null);
        this.healthReached.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.sportCircleProgressBar.setTag(null);
        this.todayStepValue.setTag(null);
        this.value.setTag(null);
        // Stores this binding as the root view's tag, so that later lookups for that view find
        // this instance.
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings pass writes every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is the "all" flag. Every expression mask in executeBindings includes it,
                // so this single bit recomputes all values. The includes keep their own flags, so
                // each is invalidated separately.
                mDirtyFlags = 0x200L;
        }
        title.invalidateAll();
        bottom.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this card has dirty bits or if either include has pending work
        // of its own.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (title.hasPendingBindings()) {
            return true;
        }
        if (bottom.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by variable id to the matching setter. Int variables are unboxed from the
        // Object, so a null or non-Integer value throws. Any id not listed returns false.
        boolean variableSet = true;
        if (39 == variableId) {
            setFootballDays((int) variable);
        }
        else if (38 == variableId) {
            setTargetStep((int) variable);
        }
        else if (20 == variableId) {
            setViewmodel((com.talletia.sports.home.health.model.HomeSportCardViewModel) variable);
        }
        else if (19 == variableId) {
            setFootballCount((int) variable);
        }
        else if (5 == variableId) {
            setTodayStep((int) variable);
        }
        else if (36 == variableId) {
            setProgress((int) variable);
        }
        else if (24 == variableId) {
            setTitleViewModel((com.talletia.sports.home.health.model.HomeTitleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFootballDays(int FootballDays) {
        this.mFootballDays = FootballDays;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    @Override
    public void setTargetStep(int TargetStep) {
        this.mTargetStep = TargetStep;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(38);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.talletia.sports.home.health.model.HomeSportCardViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Override
    public void setFootballCount(int FootballCount) {
        this.mFootballCount = FootballCount;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setTodayStep(int TodayStep) {
        this.mTodayStep = TodayStep;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setProgress(int Progress) {
        this.mProgress = Progress;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }
    @Override
    public void setTitleViewModel(@Nullable com.talletia.sports.home.health.model.HomeTitleViewModel TitleViewModel) {
        // Only stores the reference; no dirty bit, notification or rebind follows. The title
        // include is fed from viewmodel.titleViewModel in executeBindings, not from this field.
        this.mTitleViewModel = TitleViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        title.setLifecycleOwner(lifecycleOwner);
        bottom.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * @param localFieldId The localFieldId of the field that had a change.
     * @param object The object (after the change) that contains the given localFieldId.
     * @param fieldId The fieldId indicating the object within the object graph rooted by {@code object}.
     * @return true if the change in object invalidates the binding expression. Otherwise, false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the bottom include and slot 1 the title include. Any other slot reports no
        // invalidation.
        switch (localFieldId) {
            case 0 :
                return onChangeBottom((com.talletia.sports.databinding.HomeSportsCardBottom2Binding) object, fieldId);
            case 1 :
                return onChangeTitle((com.talletia.sports.databinding.HomeStatusCardTitleBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottom(com.talletia.sports.databinding.HomeSportsCardBottom2Binding Bottom, int fieldId) {
        // Only fieldId 0 sets bit 0x1 and returns true. No mask in executeBindings includes 0x1,
        // so the bit only affects hasPendingBindings until the next pass clears it.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTitle(com.talletia.sports.databinding.HomeStatusCardTitleBinding Title, int fieldId) {
        // Same rule as for bottom, using bit 0x2 for the title include.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step. A setter that runs during this pass
        // therefore sets fresh bits and requests another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so every expression in this pass uses the same
        // snapshot.
        int footballDays = mFootballDays;
        int targetStep = mTargetStep;
        com.talletia.sports.home.health.model.HomeSportCardViewModel viewmodel = mViewmodel;
        int footballCount = mFootballCount;
        java.lang.String footballDaysFootballDaysStringWithinDaysJavaLangObjectsFootballDays = null;
        int viewmodelFootballRecordVisibilityIntViewGONEIntViewVISIBLE = 0;
        int todayStep = mTodayStep;
        int progress = mProgress;
        java.lang.String todayStepJavaLangString = null;
        boolean targetStepGtZero = false;
        java.lang.String targetStepPlaceHolderTargetStepJavaLangStringInvalidDataPlaceHolderTargetStepValueOfTargetStep = null;
        java.lang.String targetStepJavaLangString = null;
        boolean todayStepGTZeroAndBoolean0AndBoolean0 = false;
        boolean viewmodelFootballRecordVisibilityIntViewGONEIntViewVISIBLEFootballCountGt0 = false;
        com.talletia.sports.home.health.model.HomeTitleViewModel viewmodelTitleViewModel = null;
        java.lang.String todayStepPlaceHolderTodayStepJavaLangStringInvalidDataPlaceHolderTodayStepValueOfTodayStep = null;
        java.lang.String targetStepPlaceHolderTargetStepJavaLangStringInvalidDataPlaceHolderTargetStep = null;
        java.lang.String viewmodelFootballRecordFootballCountJavaLangString = null;

        // Runs when footballDays changed or on a full pass. It formats R.string.within_days with
        // the count, so footballDays 7 gives that string with 7 substituted.
        if ((dirtyFlags & 0x204L) != 0) {

                // read @string/within_days
                footballDaysFootballDaysStringWithinDaysJavaLangObjectsFootballDays = mboundView6.getResources().getString(R.string.within_days, footballDays);
        }
        // Records which branch of targetStep > 0 applies as extra bits in the local copy (0x800
        // for true, 0x400 for false). Only the true bit is read below, so String.valueOf is
        // skipped when the placeholder is shown.
        if ((dirtyFlags & 0x208L) != 0) {



                // read targetStep > 0
                targetStepGtZero = (targetStep) > (0);
            if((dirtyFlags & 0x208L) != 0) {
                if(targetStepGtZero) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }
        if ((dirtyFlags & 0x210L) != 0) {



                // With a null viewmodel, viewmodelTitleViewModel stays null and the title include
                // receives null.
                if (viewmodel != null) {
                    // read viewmodel.titleViewModel
                    viewmodelTitleViewModel = viewmodel.titleViewModel;
                }
        }
        // footballCount drives three outputs: its text in value, and VISIBLE or GONE for both
        // footballRecord and mboundView4. For example, 3 gives "3" and VISIBLE, while 0 gives "0"
        // and GONE; a negative count is also GONE.
        if ((dirtyFlags & 0x220L) != 0) {



                // read String.valueOf(footballCount)
                viewmodelFootballRecordFootballCountJavaLangString = java.lang.String.valueOf(footballCount);
                // read footballCount > 0
                viewmodelFootballRecordVisibilityIntViewGONEIntViewVISIBLEFootballCountGt0 = (footballCount) > (0);
            if((dirtyFlags & 0x220L) != 0) {
                if(viewmodelFootballRecordVisibilityIntViewGONEIntViewVISIBLEFootballCountGt0) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                // read footballCount > 0 ? View.VISIBLE : View.GONE
                viewmodelFootballRecordVisibilityIntViewGONEIntViewVISIBLE = ((viewmodelFootballRecordVisibilityIntViewGONEIntViewVISIBLEFootballCountGt0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Same pattern as targetStep: bit 0x8000 marks todayStep > 0, so its string is built only
        // when it will be shown.
        if ((dirtyFlags & 0x240L) != 0) {



                // read todayStep > 0
                todayStepGTZeroAndBoolean0AndBoolean0 = (todayStep) > (0);
            if((dirtyFlags & 0x240L) != 0) {
                if(todayStepGTZeroAndBoolean0AndBoolean0) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
        }
        if ((dirtyFlags & 0x8000L) != 0) {
                // read String.valueOf(todayStep)
                todayStepJavaLangString = java.lang.String.valueOf(todayStep);
        }
        if ((dirtyFlags & 0x800L) != 0) {
                // read String.valueOf(targetStep)
                targetStepJavaLangString = java.lang.String.valueOf(targetStep);
        }
        // Target line: targetStep 8000 puts "8000" into home_frag_status_sport_target, while 0 or
        // less puts the invalid_data_place_holder string there instead.
        if ((dirtyFlags & 0x208L) != 0) {

                // read targetStep > 0 ? String.valueOf(targetStep) : @string/invalid_data_place_holder
                targetStepPlaceHolderTargetStepJavaLangStringInvalidDataPlaceHolderTargetStepValueOfTargetStep = ((targetStepGtZero) ? (targetStepJavaLangString) : (healthReached.getResources().getString(R.string.invalid_data_place_holder)));
                // read @string/home_frag_status_sport_target
                targetStepPlaceHolderTargetStepJavaLangStringInvalidDataPlaceHolderTargetStep = healthReached.getResources().getString(R.string.home_frag_status_sport_target, targetStepPlaceHolderTargetStepJavaLangStringInvalidDataPlaceHolderTargetStepValueOfTargetStep);
        }
        // Today value: todayStep 5230 shows "5230", while 0 or less shows the placeholder string,
        // so a negative count never appears as a number.
        if ((dirtyFlags & 0x240L) != 0) {

                // read todayStep > 0 ? String.valueOf(todayStep) : @string/invalid_data_place_holder
                todayStepPlaceHolderTodayStepJavaLangStringInvalidDataPlaceHolderTodayStepValueOfTodayStep = ((todayStepGTZeroAndBoolean0AndBoolean0) ? (todayStepJavaLangString) : (todayStepValue.getResources().getString(R.string.invalid_data_place_holder)));
        }
        // Both includes update on the same viewmodel change. The bottom include gets the whole
        // model and the title include only its titleViewModel.
        if ((dirtyFlags & 0x210L) != 0) {

            this.bottom.setSportsViewModel(viewmodel);
            this.title.setTitleViewModel(viewmodelTitleViewModel);
        }
        if ((dirtyFlags & 0x220L) != 0) {

            this.footballRecord.setVisibility(viewmodelFootballRecordVisibilityIntViewGONEIntViewVISIBLE);
            this.mboundView4.setVisibility(viewmodelFootballRecordVisibilityIntViewGONEIntViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.value, viewmodelFootballRecordFootballCountJavaLangString);
        }
        if ((dirtyFlags & 0x208L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.healthReached, targetStepPlaceHolderTargetStepJavaLangStringInvalidDataPlaceHolderTargetStep);
        }
        if ((dirtyFlags & 0x204L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, footballDaysFootballDaysStringWithinDaysJavaLangObjectsFootballDays);
        }
        // progress is passed to the bar unchanged, with no range check here.
        if ((dirtyFlags & 0x280L) != 0) {

            this.sportCircleProgressBar.setProgress(progress);
        }
        if ((dirtyFlags & 0x240L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.todayStepValue, todayStepPlaceHolderTodayStepJavaLangStringInvalidDataPlaceHolderTodayStepValueOfTodayStep);
        }
        // The includes run after this card's views are written, so they bind with the models just
        // assigned to them.
        executeBindingsOn(title);
        executeBindingsOn(bottom);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: bottom
        0x2L: title
        0x4L: footballDays
        0x8L: targetStep
        0x10L: viewmodel
        0x20L: footballCount
        0x40L: todayStep
        0x80L: progress
        0x200L: all
        0x400L / 0x800L: targetStep > 0 false / true
        0x1000L / 0x2000L: footballCount > 0 false / true
        0x4000L / 0x8000L: todayStep > 0 false / true
    flag mapping end*/
}
