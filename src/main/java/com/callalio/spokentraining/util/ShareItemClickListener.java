/*
 * Passes a tap on a share-list item to ShareDialog by recording the tapped position on the dialog
 * and then sharing to the platform at that position.
 */
package com.callalio.spokentraining.util;

import android.view.View;
import android.widget.AdapterView;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final ShareDialog shareDialog;

    ShareItemClickListener(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        shareDialog.selectedPosition = position;
        ShareDialog.shareToPlatform(shareDialog, position);
    }
}
