/*
 * Callback that receives the position of the row whose play button was clicked.
 */
package com.callalio.spokentraining.adapter;

public interface PlayButtonListener {

    public void playButtonClick(int position);
    
}
