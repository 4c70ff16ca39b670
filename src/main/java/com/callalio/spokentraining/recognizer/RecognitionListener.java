/*
 * Callbacks reporting recognizer errors as int codes and results as Bundles.
 */
package com.callalio.spokentraining.recognizer;

import android.os.Bundle;

public interface RecognitionListener {
    void onError(int error);

    void onPartialResults(Bundle bundle);

    void onResults(Bundle bundle);
}
