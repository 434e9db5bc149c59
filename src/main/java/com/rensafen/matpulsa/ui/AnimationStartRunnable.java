/*
 * Starts the given frame animation when run; TutorialFragment posts it to an image view so
 * playback begins on a later UI-thread pass rather than inside view creation.
 */
package com.rensafen.matpulsa.ui;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStartRunnable implements Runnable {
    final TutorialFragment fragment;
    final AnimationDrawable animation;

    AnimationStartRunnable(TutorialFragment fragment, AnimationDrawable animation) {
        this.fragment = fragment;
        this.animation = animation;
    }

    @Override
    public void run() {
        animation.start();
    }
}
