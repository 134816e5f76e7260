package com.talletia.sports.watch;

import com.talletia.sports.watch.source.BloodOxygenRepository;

/** Commands of the newer watch family that the newer device tab sends (through its repository). */
public final class WatchCommands {

    private WatchCommands() {
    }

    /**
     * Before the band is replaced: the watch's blood-oxygen measurement back to its start, not
     * continuous and measured every given minutes (0: not at all).
     */
    public static void resetBloodOxygen(int interval) {
        BloodOxygenRepository.saveContinuousEnabled(false);
        BloodOxygenRepository.saveAutoInterval(interval);
    }
}
