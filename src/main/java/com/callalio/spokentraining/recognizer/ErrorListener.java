package com.callalio.spokentraining.recognizer;

public  interface ErrorListener {
    public void getRecordVolume(int volume);
}
