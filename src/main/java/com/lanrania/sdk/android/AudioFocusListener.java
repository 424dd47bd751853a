/*
 * Receives audio focus changes for the web view activity and takes no action on any of them.
 */
package com.lanrania.sdk.android;

import android.media.AudioManager;

class AudioFocusListener
implements AudioManager.OnAudioFocusChangeListener {
    final WebViewActivity activity;

    AudioFocusListener(WebViewActivity webViewActivity) {
          this.activity = webViewActivity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are ignored.
    }
}
