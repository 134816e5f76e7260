package dialviewmodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.talbeto.sdk.TGDialOptions;
import com.talletia.sports.SportsApplication;
import com.talletia.sports.home.dialplate.model.GalleryDialPlateViewModel;
import com.talletia.sports.utils.Logs;
import com.talletia.sports.watch.WatchManager;

/**
 * The photo dial of the third watch family's screen: the background picture
 * (files/pic_dial_plate.png) with the time style, position and colour goes to the watch's dial
 * manager, which reports its progress to the screen's sync listener.
 */
public class DialPlateViewModel extends GalleryDialPlateViewModel {
    private static final String TAG = "DialPlateViewModel";

    public void observe(Observer<Integer> totalSizeObserver, Observer<Integer> transferredSizeObserver,
                        Observer<Integer> errorCodeObserver, Observer<Integer> stopTransferResultObserver) {
        setObservers(totalSizeObserver, transferredSizeObserver, errorCodeObserver, stopTransferResultObserver);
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
}
