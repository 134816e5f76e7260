/*
 * Keeps the title TextView of the home status card in step with the title text held by a
 * HomeTitleViewModel. Replacing the view model, or changing its observable title, sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings then takes and clears those bits under the
 * object lock, reads the title and writes it to the TextView. The setters, the field-change
 * callback and executeBindings all share mDirtyFlags, so every read or write of it is
 * synchronized.
 */
package com.talletia.sports.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.talletia.sports.R;
import com.talletia.sports.home.health.model.HomeTitleViewModel;

public class HomeStatusCardTitleBindingImpl extends HomeStatusCardTitleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only sports_weekly is found by resource id, and it goes to index 2 of the bindings
        // array, which the private constructor casts to the ImageView.
        sViewsWithIds.put(R.id.sports_weekly, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public HomeStatusCardTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots are filled: index 0 holds the root RelativeLayout, 1 the title TextView and
        // 2 the sports_weekly view, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HomeStatusCardTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is declared because the title ObservableField is watched under local id
        // 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Starts with everything dirty, so the first executeBindings writes the title even if no
        // view model is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so the initial all-ones value becomes just the
                // invalidate bit 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 24 is the id this binding uses for the title view model, and the same id goes to
        // notifyPropertyChanged in setTitleViewModel; any other id changes nothing and returns
        // false.
        if (24 == variableId) {
            setTitleViewModel((HomeTitleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitleViewModel(@Nullable HomeTitleViewModel TitleViewModel) {
        this.mTitleViewModel = TitleViewModel;
        synchronized(this) {
            // Bit 0x2 marks the view model as replaced; a null view model still causes a rebind,
            // which then passes null text to the TextView.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is the title ObservableField that executeBindings registers, so its
                // changes arrive here.
                return onChangeTitleViewModelTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTitleViewModelTitle(androidx.databinding.ObservableField<java.lang.String> TitleViewModelTitle, int fieldId) {
        // Field id 0 means the observable's whole value changed; other field ids are reported as
        // not handled and cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a change that arrives while binding
            // sets a fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String titleViewModelTitleGet = null;
        com.talletia.sports.home.health.model.HomeTitleViewModel titleViewModel = mTitleViewModel;
        androidx.databinding.ObservableField<java.lang.String> titleViewModelTitle = null;

        // 0x7 covers all three bits, so a title change (0x1), a new view model (0x2) or a full
        // invalidate (0x4) each reread the title; after setTitleViewModel the flags are 0x2, and
        // 0x2 & 0x7 is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {



                if (titleViewModel != null) {
                    // read titleViewModel.title
                    titleViewModelTitle = titleViewModel.getTitle();
                }
                // Registering even a null value drops the listener on a previous view model's
                // title, so that old ObservableField no longer marks this binding dirty.
                updateRegistration(0, titleViewModelTitle);


                if (titleViewModelTitle != null) {
                    // read titleViewModel.title.get()
                    titleViewModelTitleGet = titleViewModelTitle.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Receives null when there is no view model or the view model has no title field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleViewModelTitleGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): titleViewModel.title
        flag 1 (0x2L): titleViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
