/*
 * Callbacks a recognizer reports through: speech start, dB readings, a scored text result, and
 * errors.
 */
package com.jalnotia.learnenglish.voice;

public interface VoiceRecognitionListener {

    void onSpeeching(double dbValue);

    void onResultOfSpeech(double score, String stringResult);

    void onStartOfSpeech();

    void onErrorOfSpeech(String error);
}
