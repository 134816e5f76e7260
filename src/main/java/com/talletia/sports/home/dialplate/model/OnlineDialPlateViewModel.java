/*
 * Fetches the cloud dial list once, when the model is created. For each dial it downloads the
 * preview image into app storage unless one is already cached, then publishes the growing list of
 * OnlineDialPlate entries through a LiveData. The network callback parses a 200 reply and hands it
 * to updateDial on TaskScheduler; a 491 reply repeats the same request with the same callback.
 * updateDial calls loadImage for each uncached dial. loadImage enqueues an OkHttp request and
 * blocks on a latch until the image is saved as PNG, returning the saved path or null. Dials whose
 * preview cannot be saved are left out of the list.
 */
package com.talletia.sports.home.dialplate.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talletia.sports.SportsApplication;
import com.talletia.sports.callback.BaseCallBack;
import com.talletia.sports.cloud.UserCenterMgr;
import com.talletia.sports.home.dialplate.entity.BaseDialPlate;
import com.talletia.sports.home.dialplate.entity.OnlineDialPlate;
import com.talletia.sports.iot.request.NetRequestManager;
import com.talletia.sports.iot.request.data.FetchDataParser;
import com.talletia.sports.iot.request.data.FetchDialBody;
import com.talletia.sports.iot.request.fetched.data.DialResponse;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.utils.Utils;
import com.talletia.sports.utils.WrappedString;
import com.talletia.sports.utils.taskscheduler.TaskScheduler;
import com.talletia.sports.watch.WatchManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

public class OnlineDialPlateViewModel extends ViewModel {

    private static final String TAG = "OnlineDialPlateViewModel";


    /**
     * Joined as mFilePath + CLOUD_DIAL_PATH + PATH_SPE + id + PREVIEW_IMG_NAME, so dial id "7" is
     * saved to <filesDir>/cloudDial/7/preview.png.
     */
    public static final String CLOUD_DIAL_PATH = "/cloudDial";
    public static final String PREVIEW_IMG_NAME = "/preview.png";
    /**
     * Every online plate gets this dial id. The cloud id is passed separately as the last
     * constructor argument.
     */
    private static final int ONLINE_DIAL_ID = 20;
    private static final String PATH_SPE = "/";
    /**
     * Written only with postValue from updateDial, so writes may come from any thread. A null
     * value marks a cleared list.
     */
    MutableLiveData<List<OnlineDialPlate>> mDialPlateLiveData = new MutableLiveData<>();
    /**
     * One callback instance serves both the first request and every 491 retry.
     */
    BaseCallBack<Response<ResponseBody>> callBack = new BaseCallBack<Response<ResponseBody>>() {
        @Override
        public void onSuccess(Response<ResponseBody> result) {
            try {
                // An empty body ends here without logging and without touching the list.
                if (result.body() == null) {
                    return;
                }
                int code = result.code();
                // string() consumes the body, so it is read once and the text is reused for
                // parsing and for the log below.
                String response = result.body().string();
                switch (code) {
                    case 200:
                        DialResponse dialResponse = FetchDataParser.parseDial(response);
                        // updateDial blocks on each image download in loadImage, so it runs as a
                        // TaskScheduler task rather than inside this callback.
                        TaskScheduler.execute(new Runnable() {
                            @Override
                            public void run() {
                                updateDial(dialResponse);
                            }
                        });
                        break;
                    // Sends the same fixed body as postCloudDialList. A retry that again returns
                    // 491 triggers another request.
                    case 491:
                        // Request the dial list again
                        FetchDialBody fetchDialBody = new FetchDialBody("SW2102", "watch01");
                        NetRequestManager.getInstance().fetchDialList(fetchDialBody, callBack);
                }
                // Logged for every code that got this far, including codes matched by neither
                // case.
                Logs.d(TAG, "response = " + response);
            } catch (Exception e) {
                Logs.e(TAG, "fetchDialList onResponse Exception = " + e);
            }
        }

        @Override
        public void onError(int code, String result) {

        }
    };
    private final WatchManager mWatchManager = UserCenterMgr.get().getWatchManager();

    /**
     * 文件存储路径
     */
    private final String mFilePath ;


    /**
     * mFilePath is assigned before the fetch starts, so it is set before any download callback
     * builds a path. The list is requested once per model instance.
     */
    public OnlineDialPlateViewModel() {
        mFilePath = SportsApplication.sAppContext.getFilesDir().getPath();
        postCloudDialList();
    }

    private void postCloudDialList() {
        FetchDialBody fetchDialBody = new FetchDialBody("SW2102", "watch01");
        NetRequestManager.getInstance().fetchDialList(fetchDialBody, callBack);
    }

    /**
     * Only a parsed code of 200 changes the list. Null is posted first to clear the old list, and
     * an empty result leaves it null. A copy of the list is posted after each added
     * plate, so observers see it grow.
     */
    private void updateDial(@Nullable DialResponse dialResponse) {
        if (dialResponse != null && dialResponse.getCode() == 200) {
            List<DialResponse.DialParser> dialParserList = dialResponse.getDataList();
            mDialPlateLiveData.postValue(null);
            if (dialParserList != null && dialParserList.size() > 0) {

                List<OnlineDialPlate> plateList = new ArrayList<>();
                for (DialResponse.DialParser dialParser : dialParserList) {
                    // If a file already exists at Utils.getDialPreviewPath for this id, the dial
                    // is added without a download.
                    if (previewPicExist(dialParser.getId())){
                       String previewSavePath = Utils.getDialPreviewPath(dialParser.getId());
                        // The relative save path comes from createSaveRelativePath, and the
                        // preview path from the cached file.
                        OnlineDialPlate onlineDialPlate = new OnlineDialPlate(-1, dialParser.getName(), BaseDialPlate.ONLINE_DIAL_PLATE, ONLINE_DIAL_ID, dialParser.getPicUrl(), dialParser.getResUrl(), createSaveRelativePath(dialParser), dialParser.getId()).setPreViewSavePath(previewSavePath);
                        plateList.add(onlineDialPlate);
                        mDialPlateLiveData.postValue(new ArrayList<>(plateList));
                    } else {
                        // Blocks this thread until the download succeeds or fails. Because
                        // loadImage is synchronized, downloads run one at a time.
                        String previewSavePath = loadImage(dialParser.getPicUrl(),dialParser.getId());
                        // A null path means the image was not saved; the dial is skipped and
                        // nothing is posted.
                        if (previewSavePath != null) {
                            OnlineDialPlate onlineDialPlate = new OnlineDialPlate(-1, dialParser.getName(), BaseDialPlate.ONLINE_DIAL_PLATE, ONLINE_DIAL_ID, dialParser.getPicUrl(), dialParser.getResUrl(), createSaveRelativePath(dialParser), dialParser.getId()).setPreViewSavePath(previewSavePath);
                            plateList.add(onlineDialPlate);
                            mDialPlateLiveData.postValue(new ArrayList<>(plateList));

                        }
                    }
                }
                // Posts plateList itself rather than a copy. postValue delivers only the latest
                // value pending on the main thread, so observers may skip some intermediate lists.
                mDialPlateLiveData.postValue(plateList);
            }
        }
    }

    /**
     * For example, id "7" and name "Run" give "7_Run". The name is used as it is, with no
     * escaping.
     */
    private String createSaveRelativePath(DialResponse.DialParser dialParser) {
        return dialParser.getId() + "_" + dialParser.getName();
    }

    public MutableLiveData<List<OnlineDialPlate>> getDialPlateLiveData() {
        return mDialPlateLiveData;
    }

    /**
     * The latch starts at 1 and is released once, by onFailure or by the finally in onResponse.
     * The result is null if the request fails, the body is null, the directories or file cannot be
     * created, the PNG save fails or the read-back check fails.
     */
    private synchronized  String loadImage(String loadUrl,String dialId){
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // An anonymous class cannot assign a local variable, so the result goes through this
        // holder. Because countDown happens before await returns, the value set in the callback is
        // visible to the caller.
        final WrappedString wrappedString = new WrappedString();
        Request request = new Request.Builder().url(loadUrl).build();
        Call call = Utils.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Logs.e(TAG, "loadImage onFailure");
                countDownLatch.countDown();
            }
            @Override
            public void onResponse(@NotNull Call call, @NotNull okhttp3.Response response) throws IOException {
                try {
                    if (response.body() != null){
                        byte[] picByte = response.body().bytes();
                        Logs.d(TAG, "loadImage -> onResponse picByte length = " + picByte.length);
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(picByte, 0, picByte.length);
                        final String previewPath = mFilePath + CLOUD_DIAL_PATH + PATH_SPE + dialId + PREVIEW_IMG_NAME;
                        // The file is written only when Utils.checkPath succeeds for the base
                        // directory, the cloud directory and the per-dial subdirectory.
                        if (Utils.checkPath(mFilePath,CLOUD_DIAL_PATH,PATH_SPE + dialId)){
                            File file = Utils.createFile(previewPath);
                            if (file != null) {
                                if (Utils.saveAsPng(file,bitmap)){
                                    try {
                                        //保证文件保存成功，否则就等待
                                        Thread.sleep(50);
                                    } catch (InterruptedException interruptedException) {
                                        interruptedException.printStackTrace();
                                    }
                                    // The path is returned only if the saved file can be read back
                                    // as a drawable.
                                    if(Utils.getDrawable(previewPath) != null){
                                        wrappedString.setValue(previewPath);
                                    } else {
                                        wrappedString.setValue(null);
                                    }
                                }
                            }
                        }
                        // Once saved, the file is all that is needed, so the decoded bitmap's
                        // memory is released here.
                        if (bitmap != null){
                            bitmap.recycle();
                        }
                    }
                } finally {
                    // Always release the waiting caller, even if reading the body fails
                    countDownLatch.countDown();
                }
            }
        });
        try {
            // There is no timeout: the caller waits as long as the OkHttp call takes to fail or
            // respond.
            countDownLatch.await();
        } catch (InterruptedException e) {
            Logs.e(TAG, "requestIotToken exception = " + e);
        }
        // After an interrupt this returns whatever has been set so far, which may be null.
        return wrappedString.getValue();
    }
    
    private boolean previewPicExist(String dialId){
        return new File(Utils.getDialPreviewPath(dialId)).exists();
    }

    /**
     * "a/b/c.png" gives "c.png". With no slash, lastIndexOf returns -1, so substring(0) returns
     * the whole string.
     */
    private String getPictureName(@Nonnull String filePath){
        String pictureName = "";
        int picIndex = filePath.lastIndexOf("/");
        pictureName = filePath.substring(picIndex + 1);
        return pictureName;
    }

}
