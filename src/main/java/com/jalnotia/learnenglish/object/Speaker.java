package com.jalnotia.learnenglish.object;

import android.app.Activity;
import android.view.View;

/**
 * The practice screen's speaker button. It rises while the app listens, grows with the sound
 * level while the user speaks, and returns to its idle size and place on stop and moveDown.
 */
public class Speaker {
    /** Sound levels are clamped to 0..MAX_LEVEL; the top level grows the button by half. */
    private static final double MAX_LEVEL = 10;

    private final View view;
    private final float lift;
    private boolean voicing = false;

    public Speaker(Activity activity, View view) {
        this.view = view;
        this.lift = 24 * activity.getResources().getDisplayMetrics().density;
    }

    public void setColorDefault(int color) {
        view.setBackgroundColor(color);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void moveUp(int duration) {
        view.animate().translationY(-lift).setDuration(duration).start();
    }

    public void moveDown(int duration) {
        view.animate().translationY(0).setDuration(duration).start();
    }

    public void update(double level) {
        float scale = (float) (1 + Math.max(0, Math.min(level, MAX_LEVEL)) / (2 * MAX_LEVEL));
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public boolean isVoicing() {
        return voicing;
    }

    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
    }

    public void stop() {
        voicing = false;
        update(0);
    }
}
