package viewmodel;

import androidx.lifecycle.Observer;

import com.talletia.sports.home.dialplate.model.GalleryDialPlateViewModel;

/**
 * The photo dial of the second watch family's screen: the same transfer as the photo dial, the
 * picture (files/picture.watch) with the chosen template's resources.
 */
public class DialPlateViewModel extends GalleryDialPlateViewModel {

    public void observe(Observer<Integer> totalSizeObserver, Observer<Integer> transferredSizeObserver,
                        Observer<Integer> errorCodeObserver, Observer<Integer> stopTransferResultObserver) {
        setObservers(totalSizeObserver, transferredSizeObserver, errorCodeObserver, stopTransferResultObserver);
    }

    /** Sends the picture with the template (watch01 or watch02); false when no watch is bound. */
    public boolean selectTemplate(String template) {
        return pushPicDialPlate(template);
    }
}
