/*
 * Callback interface that receives a recording volume level as an int.
 */
package com.callalio.spokentraining.recognizer;

public  interface ErrorListener {
    public void onRecordVolume(int volume);
}
