/*
 * Package-private states a recognizer can be in: idle or listening.
 */
package com.callalio.spokentraining.recognizer;

enum RecognizerState
{
    IDLE, LISTENING
}
