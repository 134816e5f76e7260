/*
 * Shows the user account page, which holds a login entry or a logged-in profile (portrait and
 * masked phone) plus user-info, about and logout buttons. Which of the two is shown depends only
 * on the mUserLogin flag. checkUserLogin sets the flag to true when the UserCenterMgr login
 * LiveData reports a non-default logged-in user and a stored token exists. Confirming logout sets
 * it back to false. The flag is saved across recreation through the instance-state bundle.
 * onResume rebuilds the visible view from the flag, the head-image LiveData toggles a loading
 * spinner, and showing or hiding the fragment flips the host MainActivity's action bar custom
 * view.
 */
package com.talletia.sports.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.talletia.mifavor.widget.ProgressBarZTE;
import com.talletia.sports.R;
import com.talletia.sports.ble.CmdTransmissionController;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.home.viewmodel.LoginViewModelZTE;
import com.talletia.sports.home.viewmodel.MainViewModel;
import com.talletia.sports.user.AboutActivity;
import com.talletia.sports.user.UserInfoPrefsActivity;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.widget.RoundImageView;

/**
 * UserFragment
 * - 用户
 *
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "UserFragment";
    /**
     * Bundle key under which onSaveInstanceState stores mUserLogin and onActivityCreated reads it
     * back.
     */
    private static final String USER_LOGIN_STATE = "user_login_state";
    /**
     * Built lazily on the first logout request and reused for later ones; onDestroy dismisses it
     * if it is still showing.
     */
    private AlertDialog mDialog = null;
    private ProgressBarZTE mLoadImageProgressBar;
    private UserCenterMgr mUserManager;
    /**
     * Null when the layout has no login entry group; every use checks for null first.
     */
    @Nullable
    private View mUserLoginViewGroup;
    private RoundImageView mUserPortrait;
    private TextView mTextViewUsername;
    private TextView mTextViewUserPhone;
    private LoginViewModelZTE mLoginViewModelZTE;
    private MainViewModel mMainViewModel;

    private RelativeLayout mLoginOutBtn;
    private RelativeLayout mSettingsAboutBtn;
    private RelativeLayout mUserInfoBtn;
    @Nullable
    private ConstraintLayout mUserHasLoginView;
    private MainActivity mMainActivity;
    /**
     * The only state isLogin reads; nothing here checks the session again after it is set.
     */
    private boolean mUserLogin = false;

    /**
     * A null phone is ignored; an empty one clears the field. Otherwise the first run of eleven
     * digits is masked, e.g. "12345678901" becomes "123****8901"; shorter numbers are shown
     * unchanged.
     */
    private void updateUserPhone(String phoneStr) {
        if (mTextViewUserPhone != null && phoneStr != null) {
            if ("".equals(phoneStr)) {
                mTextViewUserPhone.setText("");
            } else {
                // mask the middle four digits of the phone number
                mTextViewUserPhone.setText(phoneStr.replaceAll("(\\d{3})\\d{4}(\\d{4})",
                        "$1****$2"));
            }
        }
    }

    private void updateUserHeadImage(Drawable headImage) {
        Logs.d(TAG, "updateUserHeadImage() ---");
        if (mUserPortrait != null) {
            mUserPortrait.setImageDrawable(headImage);
        }
    }

    /**
     * onActivityCreated
     * - restores the login state
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logs.d(TAG, "onActivityCreated() ---");
        // A recreated fragment keeps its login flag, so onResume shows the right view before any
        // LiveData event arrives.
        if (savedInstanceState != null) {
            mUserLogin = savedInstanceState.getBoolean(USER_LOGIN_STATE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        Logs.d(TAG, "onAttach() ---");
        // Both observers use this fragment as lifecycle owner, so they receive values only while
        // it is at least started and are removed when it is destroyed.
        initLoginUserLiveData();
        initUserHeadImgeLiveData();
        super.onAttach(context);

        // NewInstanceFactory creates each view model through its no-argument constructor, scoped
        // to this fragment rather than shared with the activity.
        mMainViewModel = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory()).get(MainViewModel.class);

        mLoginViewModelZTE = new ViewModelProvider(this,
                new ViewModelProvider.NewInstanceFactory()).get(LoginViewModelZTE.class);
    }

    public void initLoginUserLiveData() {
        mUserManager = UserCenterMgr.get();
        Logs.d(TAG, "getLoginUserLiveData() ---");
        mUserManager.getLoginUserLiveData()
                .observe(this, new Observer<UserCenterMgr.LoginData>() {
                    @Override
                    public void onChanged(UserCenterMgr.LoginData loginData) {
                        Logs.d(TAG, "LoginUserLiveData.onChange() ---");
                        // Only a non-default logged-in value starts a check; logged-out or default
                        // values are ignored, so logout is driven from the dialog instead.
                        if (loginData != null && loginData.isUserLogined()
                                && !loginData.isDefault()) {
                            Logs.d(TAG, "LoginUserLiveData.onChange() ---> checkUserLogin()");
                            checkUserLogin();
                        }
                    }
                });
    }

    public void initUserHeadImgeLiveData() {
        mUserManager = UserCenterMgr.get();
        Logs.d(TAG, "initUserHeadImageLiveData() ---");
        mUserManager.getDrawableLiveData()
                .observe(this, new Observer<Drawable>() {
                    @Override
                    public void onChanged(Drawable drawable) {
                        // A null drawable means the head image is still loading, so the spinner is
                        // shown. A non-null one hides the spinner and becomes the portrait. The
                        // spinner is found in onViewCreated.
                        if (drawable != null) {
                            endCheckVersionAnimation();
                            updateUserHeadImage(drawable);
                        } else {
                            startCheckVersionAnimation();
                        }
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logs.d(TAG, "onCreate()...");
        super.onCreate(savedInstanceState);
        if (mMainActivity == null) {
            // The host must be a MainActivity; any other activity makes this cast throw.
            mMainActivity = (MainActivity) getActivity();
        }
    }

    private void checkUserLogin() {
        Logs.d(TAG, "checkUserLogin() --- >");
        UserData userData = mUserManager.getUserData();
        // Both saved user data and a non-empty stored token are needed. If either is missing,
        // mUserLogin keeps its previous value rather than being cleared.
        String token = SharedPreferencesManager.getString("USER_TOKEN");
        if (userData != null && !TextUtils.isEmpty(token)) {
            mUserLogin = true;
            Logs.d(TAG, "checkUserLogin()---> mUserLogin = " + mUserLogin);
            // Without a view only the flag changes; onResume later reads it and shows the
            // logged-in view.
            if (getView() != null) {
                showUserHasLoginView();
            }
        }
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()...");
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logs.d(TAG, "onViewCreate()... ");

        mUserHasLoginView = view.findViewById(R.id.user_info_container);
        // The portrait, name and phone views exist only inside this container; if it is absent
        // they stay null and the update methods skip them.
        if (mUserHasLoginView != null) {
            mUserPortrait = mUserHasLoginView.findViewById(R.id.user_portrait);
            mTextViewUsername = mUserHasLoginView.findViewById(R.id.tv_user_name);
            mTextViewUserPhone = mUserHasLoginView.findViewById(R.id.tv_user_phoneNum);
        }
        mLoadImageProgressBar = view.findViewById(R.id.load_headImage_progress_iv);

        mUserLoginViewGroup = view.findViewById(R.id.user_login_entry_view);

        // These three buttons are used without null checks, so the layout must contain them.
        mUserInfoBtn = (RelativeLayout) view.findViewById(R.id.user_info_bt);
        mSettingsAboutBtn = (RelativeLayout) view.findViewById(R.id.user_settings_about_bt);
        mLoginOutBtn = (RelativeLayout) view.findViewById(R.id.user_login_out_bt);

        mUserInfoBtn.setOnClickListener(this);
        mSettingsAboutBtn.setOnClickListener(this);
        mLoginOutBtn.setOnClickListener(this);

        if (mUserLoginViewGroup != null) {
            // The login button sits inside the entry group and starts the same flow as tapping
            // user info while logged out.
            mUserLoginViewGroup.findViewById(R.id.bt_user_login)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getActivity() != null) {
                                goToLogin();
                            }
                        }
                    });
        }
    }

    /**
     * onClick
     * - onClick
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_bt:
                // Logged-in users open the user info screen; everyone else is sent into the login
                // flow.
                if (isLogin()) {
                    if (getContext() != null) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), UserInfoPrefsActivity.class);
                        startActivity(intent);
                    }
                } else {
                    goToLogin();
                }
                break;
            case R.id.user_settings_about_bt:
                if (getContext() != null) {
                    Intent intent = new Intent(getContext(), AboutActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.user_login_out_bt:
                showUserLoginOutDialog();
                break;
        }
    }

    private void showUserLoginOutDialog() {
        final Context context = getContext();
        // The dialog appears only with a context and while logged in; otherwise the tap does
        // nothing.
        if (context != null && isLogin()) {
            if (mDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.user_login_out));
                builder.setMessage(context.getString(R.string.confirm_quit));
                builder.setPositiveButton(context.getString(R.string.quit),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout goes ahead only if CmdTransmissionController allows sending a
                        // command. It then switches to the entry view, shows a toast, clears the
                        // flag and tells MainViewModel. If the controller refuses, a busy toast is
                        // shown and the login state is left as it was.
                        if (CmdTransmissionController.canSendCmd()) {
                            showUserLoginEntry();
                            Utils.showToast(context, R.string.quit_already);
                            mUserLogin = false;
                            mMainViewModel.onUserLoginOut();
                        } else {
                            Utils.showWatchBusyToast();
                        }
                    }
                });
                builder.setNegativeButton(context.getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDialog.dismiss();
                            }
                        });
                mDialog = builder.create();
            }

            // Stops a second show of the reused dialog while it is already on screen.
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
        }
    }

    /**
     * Hides logout, shows the login entry, and clears the portrait image and phone; the username
     * text is left as it is.
     */
    private void showUserLoginEntry() {
        Logs.d(TAG, "showUserLoginEntry()----");
        if (getView() != null) {
            if (mLoginOutBtn != null) {
                mLoginOutBtn.setVisibility(View.GONE);
            }

            if (mUserLoginViewGroup != null) {
                Logs.d(TAG, "mUserLoginViewGroup != null");
                mUserLoginViewGroup.setVisibility(View.VISIBLE);
            }

            if (mUserPortrait != null) {
                mUserPortrait.setImageDrawable(null);
            }
            updateUserPhone("");
        }
    }

    /**
     * Needs mMainActivity from onCreate. One Utils flavor check starts authorization through
     * MainViewModel, and the other opens the activity's login screen. If neither check passes,
     * nothing happens.
     */
    private void goToLogin() {
        if (mMainActivity != null) {
            if (Utils.flavorZteInternal()) {
                mMainViewModel.auth(mMainActivity, new MainViewModel.ZteAccountAuthListener());
            } else if (Utils.flavorNubiaInternal()) {
                mMainActivity.gotoLoginHomeActivity();
            }
        }
    }

    /**
     * Used by checkUserLogin and onResume. It reverses showUserLoginEntry, fills the phone from
     * saved user data, and makes the portrait open UserAvatarActivity when tapped.
     */
    private void showUserHasLoginView() {
        Logs.d(TAG, "showUserHasLoginView()----");
        if (getView() != null) {
            if (mLoginOutBtn != null) {
                mLoginOutBtn.setVisibility(View.VISIBLE);
            }
            if (mUserLoginViewGroup != null) {
                mUserLoginViewGroup.setVisibility(View.GONE);
            }
            Logs.d(TAG, "mUserLoginViewGroup = " + mUserLoginViewGroup);

            UserData data = mUserManager.getUserData();
            if (data != null) {
                updateUserPhone(data.phone);
            }
            if (mUserPortrait != null) {
                // Reads the head image from UserCenterMgr at call time rather than waiting for the
                // drawable LiveData.
                if (UserCenterMgr.get().getUserHeadImage() != null) {
                    Logs.d(TAG, "userHeadImage != null");
                    mUserPortrait.setImageDrawable(UserCenterMgr.get().getUserHeadImage());
                } else {
                    // With no head image, the default icon is set as the background and any image
                    // drawable stays in place.
                    mUserPortrait.setBackground(getActivity().getResources()
                            .getDrawable(R.drawable.ic_account_head));
                }
                mUserPortrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(getContext(), UserAvatarActivity.class));
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()...mUserLogin = " + mUserLogin);
        // The view is rebuilt from the flag on every resume. The phone is written again only when
        // it is non-empty, so a blank value cannot replace the one showUserHasLoginView set.
        if (getView() != null) {
            if (isLogin()) {
                showUserHasLoginView();
                UserData data = mUserManager.getUserData();
                if (data != null && !TextUtils.isEmpty(data.phone)) {
                    updateUserPhone(data.phone);
                }
            } else {
                showUserLoginEntry();
            }
        }

        // Passing false hides the action bar custom view whenever this fragment resumes visible.
        refreshUserFragmentView(false);
    }

    /**
     * onPause
     * - from resume ---> pause
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()---");
    }

    /**
     * onStop
     * - from pause ---> stop
     **/
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop() --- ");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "hidden = " + hidden);
        refreshUserFragmentView(hidden);
    }

    /**
     * Not hidden and visible: the host's custom view becomes INVISIBLE. Hidden: it becomes VISIBLE
     * again. Hosts other than MainActivity are left alone.
     */
    private void refreshUserFragmentView(boolean hidden) {
        if (!hidden) {
            View view = getView();
            if (view != null && view.getVisibility() == View.VISIBLE) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    Log.d(TAG, "hideActionBar()--->");
                    ((MainActivity) activity).showActionbarCustomView(View.INVISIBLE);
                }
            }
        } else {
            Log.d(TAG, "show hideActionBar()--->");
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showActionbarCustomView(View.VISIBLE);
            }
        }
    }

    /**
     * startCheckVersionAnimation
     * - show animation
     */
    public void startCheckVersionAnimation() {
        mLoadImageProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * endCheckVersionAnimation
     * - hide animation
     */
    public void endCheckVersionAnimation() {
        mLoadImageProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode = " + requestCode);
        // Results go to MainViewModel only under the flavor check that goToLogin uses for
        // view-model authorization.
        if (Utils.flavorZteInternal()) {
            mMainViewModel.onActivityResult(requestCode, resultCode, data);
        }
    }

    private boolean isLogin() {
        return mUserLogin;
    }

    @Override
    public void onDestroyView() {
        Logs.d(TAG, "onDestroyView---");
        super.onDestroyView();
    }

    /**
     * 销毁前保存数据 <br>.
     * @param outState outState
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        Log.d(TAG, "onSaveInstanceState() ---");
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onActivityCreated under USER_LOGIN_STATE.
        outState.putBoolean(USER_LOGIN_STATE, mUserLogin);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_layout;
    }

    /**
     * 销毁类
     */
    @Override
    public void onDestroy() {
        Logs.d(TAG, "onDestroy()---");
        super.onDestroy();

        // The reused dialog is dismissed so it does not stay on screen after the fragment is
        // destroyed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
