/*
 * Callback interface reporting that recording ended, with a flag for failure.
 */
package com.callalio.spokentraining.recognizer;

public  interface RecordStateListener {
    public void onRecordFinish(boolean failed);
}
