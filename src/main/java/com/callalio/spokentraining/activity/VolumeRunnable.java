/*
 * Runnable carrying one volume reading taken at construction; run sets it as the main progress of
 * the activity's circular record indicator.
 */
package com.callalio.spokentraining.activity;

/**
 * 音量变化
 */
class VolumeRunnable implements Runnable {
    final TestActivity activity;
    final int volume;

    VolumeRunnable(TestActivity activity, int vol) {
        this.activity = activity;
        this.volume = vol;
    }

    @Override
    public void run() {
        activity.mCircleProgressRecord.setMainProgress(volume);
    }
}
