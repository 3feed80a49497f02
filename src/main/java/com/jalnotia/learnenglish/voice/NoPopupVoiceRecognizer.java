/*
 * Forwards listen and stop calls to a single BaseVoiceRecognizer built from the given context and
 * listener, and passes the expected sentence to start unchanged.
 */
package com.jalnotia.learnenglish.voice;

import android.content.Context;

public class NoPopupVoiceRecognizer {

    private BaseVoiceRecognizer voiceRecognizer;

    public NoPopupVoiceRecognizer(Context context, VoiceRecognitionListener listener) {
        voiceRecognizer = new BaseVoiceRecognizer(context, listener);
    }

    public void listen(String correctSentence) {
        voiceRecognizer.start(correctSentence);
    }

    public void stop() {
        voiceRecognizer.stop();
    }
}
