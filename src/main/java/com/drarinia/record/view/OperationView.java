/*
 * Builds a fan-out action menu: a main button at the bottom and four leaf buttons stacked at one
 * spot above it, hidden until the first tap. Taps on the main button go through BudClickListener
 * to toggle, which expands or collapses only when no animation is running; the Expand and Collapse
 * animator listeners keep that state in animationFinished. Expanding scales the leaves in, then
 * rotates red, green and yellow to 30, 60 and 90 degrees around a shared pivot at the main
 * button's center, and collapsing runs these steps backward. Each leaf's clicks are forwarded by
 * its own listener class to the field set through the matching public setter.
 */
package com.drarinia.record.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarinia.record.R;
import com.drarinia.record.util.AppUtils;

public class OperationView extends RelativeLayout {
    /**
     * Pixels per density-independent pixel, used for the 20dp gap between the main button and the
     * leaves.
     */
    float density;
    ImageView mainButton;
    ImageView blueButton;
    ImageView redButton;
    ImageView greenButton;
    ImageView yellowButton;

    /**
     * Set through the public setters and read at click time by the forwarding listener classes;
     * null means no callback.
     */
    OnClickListener budClickListener;
    OnClickListener blueClickListener;
    OnClickListener redClickListener;
    OnClickListener greenClickListener;
    OnClickListener yellowClickListener;

    /**
     * Becomes true at the start of an expand and false at the start of a collapse, so it flips
     * before the animation runs, not after.
     */
    private boolean expanded = false;
    /**
     * Written by the Expand and Collapse animator listeners.
     */
    boolean animationFinished = true;
    public OperationView(Context context) {
        super(context);
        initialize();

    }

    public OperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public OperationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // When this returns false no children are created and every button field stays null, so
        // the image setters need it to have returned true.
        if (AppUtils.hasHoneycomb()) {
            density = getResources().getDisplayMetrics().density;
            mainButton = new ImageView(getContext());
            // The fixed id lets the leaf params place the leaves ABOVE this button.
            mainButton.setId(1000);
            mainButton.setBackgroundResource(R.drawable.operation_selector);
            // Measuring with zero, unspecified specs gives a size from the background drawable
            // before any layout pass, which the margin and pivot math below needs. Only the main
            // and blue buttons are measured; red, green and yellow reuse blue's params and pivots.
            mainButton.measure(0, 0);
            mainButton.setOnClickListener(new BudClickListener(this));
            RelativeLayout.LayoutParams mainButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mainButtonParams.addRule(RelativeLayout.ALIGN_LEFT);

            blueButton = new ImageView(getContext());
            blueButton.setBackgroundResource(R.drawable.leaf_one_selector);
            blueButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            blueButton.measure(0, 0);
            // Leaves start GONE and expand makes them visible.
            blueButton.setVisibility(View.GONE);
            blueButton.setOnClickListener(new BlueClickListener(this));

            redButton = new ImageView(getContext());
            redButton.setBackgroundResource(R.drawable.leaf_two_selector);
            redButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            redButton.setVisibility(View.GONE);
            redButton.setOnClickListener(new RedClickListener(this));

            greenButton = new ImageView(getContext());
            greenButton.setBackgroundResource(R.drawable.leaf_three_selector);
            greenButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            greenButton.setVisibility(View.GONE);
            greenButton.setOnClickListener(new GreenClickListener(this));

            yellowButton = new ImageView(getContext());
            yellowButton.setBackgroundResource(R.drawable.leaf_four_selector);
            yellowButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            yellowButton.setVisibility(View.GONE);
            yellowButton.setOnClickListener(new YellowClickListener(this));

            RelativeLayout.LayoutParams blueButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            blueButtonParams.addRule(RelativeLayout.ABOVE, 1000);
            blueButtonParams.bottomMargin = (int) (20 * density);
            // Centers the leaves over the main button: a 56 px main button and a 48 px leaf give a
            // 4 px left margin, and a leaf at least as wide keeps a margin of 0.
            if (blueButton.getMeasuredWidth() < mainButton.getMeasuredWidth()) {
                blueButtonParams.leftMargin = (mainButton.getMeasuredWidth() - blueButton.getMeasuredWidth()) / 2;
            }
            // The integer division happens before the float conversion, so an odd width of 49
            // gives 24.
            float pivotX = blueButton.getMeasuredWidth() / 2;
            // Measured from the leaf's top, this lands on the main button's center: the leaf
            // height, plus half the main height, plus the 20dp gap set as bottomMargin. With a 48
            // px leaf, a 56 px main button and density 2, pivotY is 48 + 28 + 40 = 116.
            float pivotY = blueButton.getMeasuredHeight() + mainButton.getMeasuredHeight() / 2 + 20 * density;
            setPivots(pivotX, pivotY);
            addMainButton(mainButtonParams);
            addLeafButtons(blueButtonParams);
        }
    }

    private void setPivots(float pivotX, float pivotY) {
        blueButton.setPivotY(pivotY);
        blueButton.setPivotX(pivotX);
        redButton.setPivotX(pivotX);
        redButton.setPivotY(pivotY);
        greenButton.setPivotX(pivotX);
        greenButton.setPivotY(pivotY);
        yellowButton.setPivotX(pivotX);
        yellowButton.setPivotY(pivotY);
    }

    private void addMainButton(RelativeLayout.LayoutParams mainButtonParams) {
        addView(mainButton, mainButtonParams);
    }

    /**
     * Taps while an animation is running match neither branch and do nothing.
     */
    final void toggle() {
        if (expanded && animationFinished) {
            animateCollapse();
        } else if (!expanded && animationFinished) {
            expand();
        }
    }

    /**
     * All four leaves share one LayoutParams object, so they overlap exactly and a change to it
     * moves them all.
     */
    private void addLeafButtons(RelativeLayout.LayoutParams blueButtonParams) {
        addView(blueButton, blueButtonParams);
        addView(redButton, blueButtonParams);
        addView(greenButton, blueButtonParams);
        addView(yellowButton, blueButtonParams);
    }

    /**
     * The leaves must be visible before the scale-in starts, since they begin GONE.
     */
    private void expand() {
        expanded = true;
        setOperationButtonsVisibility(View.VISIBLE);
        animateExpand();
    }

    /**
     * Rotates back first, then shrinks. The rotations end together at 400 ms: yellow runs 400 ms,
     * green 300 ms after a 100 ms delay, and red 200 ms after a 200 ms delay. The shrink then
     * takes up to 400 ms more, about 800 ms in all. Collapse leaves the leaves VISIBLE at scale 0.
     */
    private void animateCollapse() {
        expanded = false;
        ObjectAnimator blueScaleXAnim = ObjectAnimator.ofFloat(blueButton, "scaleX", 1.0f, 0.0f);
        ObjectAnimator blueScaleYAnim = ObjectAnimator.ofFloat(blueButton, "scaleY", 1.0f, 0.0f);
        blueScaleXAnim.setDuration(250);
        blueScaleYAnim.setDuration(250);

        ObjectAnimator redScaleXAnim = ObjectAnimator.ofFloat(redButton, "scaleX", 1.0f, 0.0f);
        ObjectAnimator redScaleYAnim = ObjectAnimator.ofFloat(redButton, "scaleY", 1.0f, 0.0f);
        redScaleXAnim.setDuration(300);
        redScaleYAnim.setDuration(300);

        ObjectAnimator greenScaleXAnim = ObjectAnimator.ofFloat(greenButton, "scaleX", 1.0f, 0.0f);
        ObjectAnimator greenScaleYAnim = ObjectAnimator.ofFloat(greenButton, "scaleY", 1.0f, 0.0f);
        greenScaleXAnim.setDuration(350);
        greenScaleYAnim.setDuration(350);

        ObjectAnimator yellowScaleXAnim = ObjectAnimator.ofFloat(yellowButton, "scaleX", 1.0f, 0.0f);
        ObjectAnimator yellowScaleYAnim = ObjectAnimator.ofFloat(yellowButton, "scaleY", 1.0f, 0.0f);
        yellowScaleXAnim.setDuration(400);
        yellowScaleYAnim.setDuration(400);

        AnimatorSet scaleAS = new AnimatorSet();
        scaleAS.playTogether(blueScaleXAnim, blueScaleYAnim, redScaleXAnim, redScaleYAnim,
                greenScaleXAnim, greenScaleYAnim, yellowScaleXAnim, yellowScaleYAnim);

        AnimatorSet rotateAS = new AnimatorSet();
        ObjectAnimator redRotateAnim = ObjectAnimator.ofFloat(redButton, "rotation", 30f, 0f);
        redRotateAnim.setDuration(200);
        redRotateAnim.setStartDelay(200);
        ObjectAnimator greenRotateAnim = ObjectAnimator.ofFloat(greenButton, "rotation", 60f, 0f);
        greenRotateAnim.setDuration(300);
        greenRotateAnim.setStartDelay(100);
        ObjectAnimator yellowRotateAnim = ObjectAnimator.ofFloat(yellowButton, "rotation", 90f, 0f);
        yellowRotateAnim.setDuration(400);
        rotateAS.playTogether(yellowRotateAnim, greenRotateAnim, redRotateAnim);
        AnimatorSet as = new AnimatorSet();
        as.playSequentially(rotateAS, scaleAS);
        as.addListener(new CollapseAnimatorListener(this));
        as.start();

    }
    /**
     * Scales all four leaves from 0 to 1 over 250 to 400 ms, then starts the three rotations
     * together, so red settles after 200 ms, green after 300 ms and yellow after 400 ms. Blue is
     * never rotated.
     */
    private void animateExpand() {
        ObjectAnimator blueScaleXAnim = ObjectAnimator.ofFloat(blueButton, "scaleX", 0.0f, 1.0f);
        ObjectAnimator blueScaleYAnim = ObjectAnimator.ofFloat(blueButton, "scaleY", 0.0f, 1.0f);
        blueScaleXAnim.setDuration(250);
        blueScaleYAnim.setDuration(250);

        ObjectAnimator redScaleXAnim = ObjectAnimator.ofFloat(redButton, "scaleX", 0.0f, 1.0f);
        ObjectAnimator redScaleYAnim = ObjectAnimator.ofFloat(redButton, "scaleY", 0.0f, 1.0f);
        redScaleXAnim.setDuration(300);
        redScaleYAnim.setDuration(300);

        ObjectAnimator greenScaleXAnim = ObjectAnimator.ofFloat(greenButton, "scaleX", 0.0f, 1.0f);
        ObjectAnimator greenScaleYAnim = ObjectAnimator.ofFloat(greenButton, "scaleY", 0.0f, 1.0f);
        greenScaleXAnim.setDuration(350);
        greenScaleYAnim.setDuration(350);

        ObjectAnimator yellowScaleXAnim = ObjectAnimator.ofFloat(yellowButton, "scaleX", 0.0f, 1.0f);
        ObjectAnimator yellowScaleYAnim = ObjectAnimator.ofFloat(yellowButton, "scaleY", 0.0f, 1.0f);
        yellowScaleXAnim.setDuration(400);
        yellowScaleYAnim.setDuration(400);

        AnimatorSet scaleAS = new AnimatorSet();
        scaleAS.playTogether(blueScaleXAnim, blueScaleYAnim, redScaleXAnim, redScaleYAnim,
                greenScaleXAnim, greenScaleYAnim, yellowScaleXAnim, yellowScaleYAnim);

        AnimatorSet rotateAS = new AnimatorSet();
        // With one value, the animator starts from the current rotation, which after a collapse is
        // 0.
        ObjectAnimator redRotateAnim = ObjectAnimator.ofFloat(redButton, "rotation", 30f);
        redRotateAnim.setDuration(200);
        ObjectAnimator greenRotateAnim = ObjectAnimator.ofFloat(greenButton, "rotation", 60f);
        greenRotateAnim.setDuration(300);
        ObjectAnimator yellowRotateAnim = ObjectAnimator.ofFloat(yellowButton, "rotation", 90f);
        yellowRotateAnim.setDuration(400);
        rotateAS.playTogether(redRotateAnim, greenRotateAnim, yellowRotateAnim);
        AnimatorSet as = new AnimatorSet();
        as.playSequentially(scaleAS, rotateAS);
        as.addListener(new ExpandAnimatorListener(this));
        as.start();
    }

    private void setOperationButtonsVisibility(int visibility) {
        blueButton.setVisibility(visibility);
        redButton.setVisibility(visibility);
        greenButton.setVisibility(visibility);
        yellowButton.setVisibility(visibility);
    }
    public void setBlueImageResource(int resid) {
        blueButton.setImageResource(resid);
    }

    public void setGreenImageResource(int resid) {
        greenButton.setImageResource(resid);
    }

    /**
     * Replaces any earlier leaf listener; passing null stops forwarding for that leaf.
     */
    public void setOnBlueClickListener(OnClickListener l) {
        blueClickListener = l;
    }

    /**
     * The bud listener runs before toggle, and toggle runs whether or not this listener is set.
     */
    public void setOnBudClickListener(OnClickListener l) {
        budClickListener = l;
    }

    public void setOnGreenClickListener(OnClickListener l) {
        greenClickListener = l;
    }

    public void setOnRedClickListener(OnClickListener l) {
        redClickListener = l;
    }

    public void setOnYellowClickListener(OnClickListener l) {
        yellowClickListener = l;
    }
    public void setRedImageResource(int resid) {
        redButton.setImageResource(resid);
    }

    public void setYellowImageResource(int resid) {
        yellowButton.setImageResource(resid);
    }
}
