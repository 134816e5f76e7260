/*
 * Gives fragments a common base: each subclass supplies a layout id to inflate, and all of them
 * share the MainViewModel scoped to the host activity. Helpers decide whether to show the
 * add-device view from sign-in and bound-watch state, and set the window's status and navigation
 * bar flags.
 */
package com.talletia.sports.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.viewmodel.MainViewModel;
import com.talletia.sports.watch.WatchManager;

public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    MainViewModel mMainViewModel;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Scoping to the activity means every fragment of one activity gets the same MainViewModel
        // instance.
        mMainViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(MainViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    public boolean shouldShowAddDeviceView(WatchManager instance) {
        // The bound-watch check runs only when an account is signed in, because of short-circuit
        // evaluation.
        if (!isAccountSigned() || instance.noBindWatchInSp()) {
            return true;
        }
        return false;
    }

    public boolean isAccountSigned() {
        // Reads the latest value held by the login LiveData, without observing later changes.
        UserCenterMgr.LoginData value = (UserCenterMgr.LoginData) UserCenterMgr.get().getLoginUserLiveData().getValue();
        return value.isUserLogined();
    }

    /**
     * Draws content edge to edge under a transparent status bar; the translucent flag is cleared
     * because it would override the bar color.
     */
    private void setUserFragmentSystemUI() {
        Window window = getActivity().getWindow();
        //reset status bar color
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        );
    }

    private void setSystemUI() {
        Window window = getActivity().getWindow();
        // setSystemUiVisibility replaces all flags, so this drops LAYOUT_FULLSCREEN and content no
        // longer goes under the status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        );
    }
}
