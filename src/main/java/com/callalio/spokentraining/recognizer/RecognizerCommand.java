/*
 * Package-private commands for the recognizer: none, start, stop or shutdown.
 */
package com.callalio.spokentraining.recognizer;

enum RecognizerCommand
{
    NONE, START, STOP, SHUTDOWN
}
