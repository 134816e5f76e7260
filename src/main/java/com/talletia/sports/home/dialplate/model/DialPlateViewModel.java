package com.talletia.sports.home.dialplate.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.talbeto.sdk.TGDialOptions;
import com.talletia.sports.R;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.dialplate.DialPlatePreset;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo dial of the other watch families' screens. The second family's (selectTemplate) sends
 * the picture (files/picture.watch) with the chosen template's resources, as the photo dial does;
 * the third family's (pushDial) hands the background picture (files/pic_dial_plate.png) with the
 * time style, position and colour to the watch's dial manager, which reports to the screen's sync
 * listener.
 */
public class DialPlateViewModel extends GalleryDialPlateViewModel {
    private static final String TAG = "DialPlateViewModel";

    public void observe(Observer<Integer> totalSizeObserver, Observer<Integer> transferredSizeObserver,
                        Observer<Integer> errorCodeObserver, Observer<Integer> stopTransferResultObserver) {
        setObservers(totalSizeObserver, transferredSizeObserver, errorCodeObserver, stopTransferResultObserver);
    }

    /** Sends the picture with the template (watch01 or watch02); false when no watch is bound. */
    public boolean selectTemplate(String template) {
        return pushPicDialPlate(template);
    }

    /**
     * style is the one-based time style, colorId the time colour's resource; false when there is
     * no background picture or no watch.
     */
    public boolean pushDial(int style, String timePosition, int colorId) {
        String path = SportsApplication.instance.getFilesDir().getPath() + "/pic_dial_plate.png";
        Bitmap background = BitmapFactory.decodeFile(path);
        if (background == null) {
            Logs.e(TAG, "pushDial no background " + path);
            return false;
        }
        TGDialOptions options = TGDialOptions.photoDial()
                .setDialId(PICTURE_DIAL_PLATE_ID)
                .setFilePath(path)
                .setTimeStyle(style)
                .setTimePosition(timePosition)
                .setColor(ContextCompat.getColor(SportsApplication.instance, colorId))
                .setBackground(background)
                .build();
        return WatchManager.getInstance().getTalbeToClient().getDialManager().installDial(options);
    }

    private final MutableLiveData<List<DialPlatePreset>> mDialPlates = new MutableLiveData<>();

    /** The watch's built-in dials (the newer device tab's row), once refresh has read them. */
    public MutableLiveData<List<DialPlatePreset>> dialPlates() {
        return mDialPlates;
    }

    /** The built-in dials as the local page lists them, without its photo dial. */
    public void refresh() {
        String[] names = SportsApplication.sAppContext.getResources().getStringArray(R.array.local_dial_plates);
        int[] images = {R.drawable.dial_plate0, R.drawable.dial_plate1, R.drawable.dial_plate2,
                R.drawable.dial_plate3, R.drawable.dial_plate4, R.drawable.dial_plate5,
                R.drawable.dial_plate6, R.drawable.dial_plate7};
        List<DialPlatePreset> presets = new ArrayList<>();
        for (int i = 0; i < images.length && i + 1 < names.length; i++) {
            presets.add(new DialPlatePreset(images[i], names[i + 1], i));
        }
        mDialPlates.postValue(presets);
    }
}
