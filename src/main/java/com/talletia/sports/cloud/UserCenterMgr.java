/*
 * Holds the app-wide login state and the current user's cached profile and head image as a lazily
 * created singleton. Login state lives in one LoginData object inside a MutableLiveData; that
 * object is changed in place and then re-posted. As a result, getUserId sees a change at once,
 * while observers, including the watch manager handed this LiveData in init, are notified later.
 * init must run after construction: it picks the starting user from stored preferences, then loads
 * accounts and starts the watch manager. Database reads and writes go through TaskScheduler, so
 * mUserData fills in asynchronously.
 */
package com.talletia.sports.cloud;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.cloud.data.UserInfoData;
import com.talletia.sports.cloud.task.GetUserDataFromDBTask;
import com.talletia.sports.cloud.task.UpdateUserDataFromDBTask;
import com.talletia.sports.home.settings.user.source.db.entity.UserData;
import com.talletia.sports.home.settings.viewmodel.AccountManagementViewModel;
import com.talletia.sports.iot.request.IotTokenManager;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.SharedPreferencesManager;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.WatchManager;
import com.talletia.sports.watch.source.WatchDataRepository;

public class UserCenterMgr {

    private static final String PATH_SPE = "/";
    private static final String USER_LOCAL_PATH = "/user";
    private static final String USER_HEAD_IMAGE_PATH = "headImage.png";
    private static final String DEFAULT_USER_ID = "100";
    /**
     * volatile so the double-checked locking in get publishes a fully built instance to other
     * threads.
     */
    private static volatile UserCenterMgr sUserCenterMgr;

    private final WatchManager mWatchManager = WatchManager.get();
    /**
     * Cached profile pieces. mUserData is set from background tasks and may still be null right
     * after init; logout clears both.
     */
    private Drawable mUserHeadImage;
    private String mHeadImgPath;
    private UserData mUserData;
    /**
     * Created only in the constructor. These stay null if neither flavor check passes, and then
     * getUserId, onUserLogin and onUserLoginOut cannot run.
     */
    private MutableLiveData<LoginData> mLoginUserLiveData;
    private MutableLiveData<Drawable> mGetDrawableLiveData;

    public static UserCenterMgr get() {
        if (sUserCenterMgr == null) {
            synchronized (UserCenterMgr.class) {
                if (sUserCenterMgr == null) {
                    sUserCenterMgr = new UserCenterMgr();
                }
            }
        }
        return sUserCenterMgr;
    }

    /**
     * Internal builds start with an empty user id; abroad builds start with the stored USER_ID, or
     * "100" if none is stored. Both start with the logged-in flag false until initLoginUser runs.
     */
    public UserCenterMgr() {
        if (Utils.flavorAreaInternal()) {
            mLoginUserLiveData = new MutableLiveData<LoginData>(new LoginData(false, ""));
            mGetDrawableLiveData = new MutableLiveData<>();
        } else if (Utils.flavorAreaAbroad()) {
            String userId = SharedPreferencesManager.getString("USER_ID", DEFAULT_USER_ID);
            mLoginUserLiveData = new MutableLiveData<LoginData>(new LoginData(false, userId));
            mGetDrawableLiveData = new MutableLiveData<>();
        }
    }

    /**
     *先设置当前登录用户，再加载账号并初始化手表管理
     */
    public void init() {
        // Must come first. onUserLogin writes the id straight into the LoginData object, so the
        // getUserId check below already sees it even though postValue delivers later.
        initLoginUser();
        final AccountManagementViewModel accountViewModel = new AccountManagementViewModel(SportsApplication.sAppContext);
        accountViewModel.getAccountFromDB();
        // Shares this same LiveData instance with the watch manager.
        mWatchManager.init(mLoginUserLiveData);
        //init 中设置当前登录用户，这时去设置main db缓存
        if(!TextUtils.isEmpty(getUserId())){
            WatchDataRepository.getInstance().onUserLoginedIn(getUserId());
        }
    }

    /**
     * Chooses the starting user. A stored id with a stored token logs that user in and loads their
     * head image. Otherwise, abroad builds fall back to the default id "100", and internal builds
     * stay logged out. For example, an internal build with USER_ID "12" and an empty token leaves
     * the flag false.
     */
    private void initLoginUser() {
        Logs.d("AppSports","initLoginUser() ---> ");
        final String userId = SharedPreferencesManager.getString("USER_ID", "");
        Logs.d("AppSports","userId = " + userId);

        if (!TextUtils.isEmpty(userId)) {
            String token = SharedPreferencesManager.getString("USER_TOKEN");
            if(!TextUtils.isEmpty(token)){
                //有token时视为已登录用户
                onUserLogin(userId);
                // The profile is read off the calling thread, so getUserData returns the previous
                // value (null at start) until this task has run.
                TaskScheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        mUserData = mWatchManager.getWatchDataRepository().getUserDataFromId(userId);
                    }
                });
                initHeadImage();
            }
            else if (Utils.flavorAreaAbroad()) {
                //国外是默认是未登录用户
                onUserLogin(DEFAULT_USER_ID);
                TaskScheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        mUserData = mWatchManager.getWatchDataRepository().getUserDataFromId(DEFAULT_USER_ID);
                    }
                });
            }
        } else if (Utils.flavorAreaAbroad()) {
                //国外是默认是未登录用户
                onUserLogin(DEFAULT_USER_ID);
                TaskScheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        mUserData = mWatchManager.getWatchDataRepository().getUserDataFromId(DEFAULT_USER_ID);
                    }
                });
            }

    }

    public Drawable getUserHeadImage() {
        return mUserHeadImage;
    }

    public void setUserHeadImg(final Drawable userHeadImage) {
        mUserHeadImage = userHeadImage;
    }

    public UserData getUserData() {
        return mUserData;
    }

    public void setUserData(UserData userData) {
        mUserData = userData;
    }

    /**
     * Both database helpers are static and return as soon as their task is queued; the work runs
     * on TaskScheduler.
     */
    public static void updateUserDataFromDB(String userId, UserInfoData userInfoData) {
        Logs.d("AppSports", "enter updateUserDataFromDB()");
        TaskScheduler.execute(new UpdateUserDataFromDBTask(userId, userInfoData));
    }

    /**
     * Reads the object held in the LiveData rather than a delivered value, so it reflects
     * onUserLogin at once. After logout the id is kept and only the flag changes.
     */
    public String getUserId() {
        return mLoginUserLiveData.getValue().getLoginedUserId();
    }

    public static void getUserDataFromDB(BaseCallBack callBack) {
        Logs.d("AppSports", "enter getUserDataFromDB()");
        TaskScheduler.execute(new GetUserDataFromDBTask(callBack));
    }

    public WatchManager getWatchManager() {
        return WatchManager.get();
    }

    public WatchDataRepository getWatchDataRepository() {
        return WatchManager.get().getWatchDataRepository();
    }

    public String getWatchId() {
        return getWatchManager().getWatchId();
    }

    public MutableLiveData<LoginData> getLoginUserLiveData() {
        return mLoginUserLiveData;
    }

    public MutableLiveData<Drawable> getDrawableLiveData() {
        return mGetDrawableLiveData;
    }
    /**
     * Updates the shared LoginData in place and saves the id under USER_ID so the next start
     * reuses it. It then posts the same object so observers are notified.
     */
    public void onUserLogin(String userId){
        Logs.d("AppSports", "UsercenterMgr.onUserLogin() ---");
        LoginData loginData = mLoginUserLiveData.getValue();
        loginData.setUserLogined(true);
        loginData.setLoginedUserId(userId);
        SharedPreferencesManager.putString("USER_ID", loginData.mLoginedUserId);
        mLoginUserLiveData.postValue(loginData);

    }
    public void onUserLoginOut(){
        Logs.d("AppSports","UsercenterMgr: onUserLoginOut()");
        // Must run before mUserData is cleared below, because it reads mUserData to find the user
        // row whose token it blanks.
        deleteUserTokenFromDatabase();
        // An empty string means no token. initLoginUser tests USER_TOKEN with isEmpty, so the next
        // start will not treat this user as logged in.
        SharedPreferencesManager.putString("USER_TOKEN", "");
        //删除融合sdk的token
        SharedPreferencesManager.putString("token_iot_preference", "");
        //删除融合sdk的account id
        SharedPreferencesManager.putString("account_id", "");
        //删除融合sdk的token
        IotTokenManager.getInstance().deleteIotToken();
        mUserData = null;
        mUserHeadImage = null;
        // Only the flag is cleared; the user id stays both in LoginData and in preferences.
        LoginData loginData = mLoginUserLiveData.getValue();
        loginData.setUserLogined(false);
        mLoginUserLiveData.postValue(loginData);
    }
    private void deleteUserTokenFromDatabase() {
        if (mUserData != null) {
            // Copied to a final local so the background task still updates this user after
            // onUserLoginOut sets mUserData to null. Users with an empty id are skipped.
            final UserData user = mUserData;
            Logs.d("AppSports","deleteUserTokenFromDatabase()-->" + user.userId);
            if (mUserData != null && !TextUtils.isEmpty(mUserData.userId)) {
                TaskScheduler.execute(new Runnable() {
                    @Override
                    public void run() {
                        user.accessToken = "";
                        Logs.d("AppSports","user.accessToken = " + user.accessToken);
                        mWatchManager.getWatchDataRepository().updateUserDataByUserId(user);
                    }
                });
            }
        }
    }
    private void initHeadImage() {
        String userId = SharedPreferencesManager.getString("USER_ID");
        // Digits 0 to 6 become underscores to form the file name. For example, USER_ID "12789"
        // gives "__789" and the path <filesDir>/user/__789headImage.png. createFromPath returns
        // null when that file is missing or cannot be decoded, which leaves no head image.
        String name = userId.replaceAll("[0-6]", "_");
        mUserHeadImage = Drawable.createFromPath(SportsApplication.sAppContext.getFilesDir().getPath() +
                USER_LOCAL_PATH + PATH_SPE + name + USER_HEAD_IMAGE_PATH);
        Logs.d("AppSports","UserCenterMgr:mUserHeadImage = " + mUserHeadImage);
    }

    public String getDefaultUserId() {
        return DEFAULT_USER_ID;
    }

    public static class LoginData {
        boolean mUserLogined = false;
        String mLoginedUserId = "";

        public LoginData(boolean login, String userId) {
            mUserLogined = login;
            mLoginedUserId = userId;
        }

        public String getLoginedUserId() {
            return mLoginedUserId;
        }

        public void setLoginedUserId(String loginedUserId) {
            mLoginedUserId = loginedUserId;
        }

        public boolean isUserLogined() {
            return mUserLogined;
        }

        public void setUserLogined(boolean userLogined) {
            mUserLogined = userLogined;
        }

        /**
         * True only for the fallback id "100" that abroad builds use when no user is logged in.
         */
        public boolean isDefault() {
            return DEFAULT_USER_ID.equals(mLoginedUserId);
        }
    }
}
