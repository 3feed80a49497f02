/*
 * Runs one speech recognition session per start call and turns its callbacks into listener events:
 * speech start, sound level updates, and at the end either an error text or the best-scoring
 * candidate with its score. start must come first; it stores the expected sentence that onResults
 * scores against and builds a new SpeechRecognizer, while stop ends and destroys the current one.
 * Scoring is a word-level edit distance over lower-cased words with the listed punctuation
 * removed.
 */
package com.jalnotia.learnenglish.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Listens through Android's SpeechRecognizer and scores what was heard against the expected
 * sentence: 1 for the same words, falling towards 0 as words differ, are missing or are extra.
 * Case and the punctuation ? ' . , ! are ignored.
 */
public class BaseVoiceRecognizer {

    private final Context context;
    private final VoiceRecognitionListener listener;
    private SpeechRecognizer recognizer;
    /**
     * Empty until start; scoring any spoken text against it gives 0.
     */
    private String correctSentence = "";

    public BaseVoiceRecognizer(Context context, VoiceRecognitionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start(String correctSentence) {
        this.correctSentence = correctSentence;
        // A fresh recognizer is made on each start and is given the shared callback object
        // declared below.
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(recognitionListener);
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        // Up to five candidates are requested so onResults can pick the one closest to the
        // expected sentence, not just the first guess.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        recognizer.startListening(intent);
    }

    /**
     * Does nothing when no session is open, so repeated calls are harmless.
     */
    public void stop() {
        if (recognizer != null) {
            recognizer.stopListening();
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * Errors pass only their message text; successes pass the score together with the chosen text.
     */
    private void deliver(ListenResult result, double score) {
        if (result.isError) {
            listener.onErrorOfSpeech(result.result);
        } else {
            listener.onResultOfSpeech(score, result.result);
        }
    }

    /**
     * One minus the word edit distance divided by the longer sentence's word count.
     */
    static double score(String expected, String spoken) {
        // Example: expected "Hello, how are you?" gives [hello, how, are, you]; spoken "hello how
        // you" gives three words, one deletion makes the distance 1, so the score is 1 - 1/4 =
        // 0.75.
        String[] a = words(expected);
        String[] b = words(spoken);
        int longest = Math.max(a.length, b.length);
        // Both sentences are empty after cleaning: return 0 rather than divide by zero.
        if (longest == 0) {
            return 0;
        }
        // Only two rows of the edit-distance table are kept; previous[j] is the distance between
        // the first i-1 expected words and the first j spoken words.
        int[] previous = new int[b.length + 1];
        int[] current = new int[b.length + 1];
        for (int j = 0; j <= b.length; j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length; i++) {
            // Turning i expected words into no spoken words takes i deletions.
            current[0] = i;
            for (int j = 1; j <= b.length; j++) {
                int substitute = previous[j - 1] + (a[i - 1].equals(b[j - 1]) ? 0 : 1);
                // The cheapest of keeping or replacing a word, deleting an expected word, or
                // inserting a spoken word.
                current[j] = Math.min(substitute, Math.min(previous[j], current[j - 1]) + 1);
            }
            // After the swap previous holds row i, so at the end previous[b.length] is the full
            // distance, also when a is empty and no row ran.
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        // The distance never exceeds longest, so the result lies in 0..1.
        return 1 - (double) previous[b.length] / longest;
    }

    private static String[] words(String sentence) {
        // Locale.ENGLISH keeps lower-casing independent of the device locale; dropping apostrophes
        // makes "don't" and "dont" the same word.
        String clean = sentence.toLowerCase(Locale.ENGLISH).replaceAll("[?'.,!]", "").trim();
        return clean.isEmpty() ? new String[0] : clean.split("\\s+");
    }

    private static String errorText(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO:
                return "Audio recording error";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "Microphone permission needed";
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
            case SpeechRecognizer.ERROR_SERVER:
                return "Network error";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "No match";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "Speech service busy";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "No speech heard";
            default:
                return "Speech recognition error";
        }
    }

    private final RecognitionListener recognitionListener = new RecognitionListener() {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
            listener.onStartOfSpeech();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            listener.onSpeeching(rmsdB);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            deliver(new ListenResult(true, errorText(error)), 0);
        }

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> candidates = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (candidates == null || candidates.isEmpty()) {
                // An empty candidate list is reported like an unmatched utterance.
                onError(SpeechRecognizer.ERROR_NO_MATCH);
                return;
            }
            String best = candidates.get(0);
            double bestScore = score(correctSentence, best);
            // Only a strictly higher score replaces the current best, so on ties the earlier
            // candidate wins.
            for (String candidate : candidates.subList(1, candidates.size())) {
                double candidateScore = score(correctSentence, candidate);
                if (candidateScore > bestScore) {
                    best = candidate;
                    bestScore = candidateScore;
                }
            }
            deliver(new ListenResult(false, best), bestScore);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };
}
