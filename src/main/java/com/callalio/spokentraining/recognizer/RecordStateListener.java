package com.callalio.spokentraining.recognizer;

public  interface RecordStateListener {
    public void RecordFinish(boolean flag);
}
