/*
 * Sets OperationView.animationFinished to false when the expand animation starts and back to true
 * when it ends, so toggle ignores taps until the fan-out has finished.
 */
package com.drarinia.record.view;

import android.animation.Animator;

class ExpandAnimatorListener implements Animator.AnimatorListener {
    final OperationView operationView;

    ExpandAnimatorListener(OperationView owner) {
        operationView = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        operationView.animationFinished = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        operationView.animationFinished = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
