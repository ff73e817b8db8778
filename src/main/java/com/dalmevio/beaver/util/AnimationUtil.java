/*
 * Static helpers that animate an Android View. animateF and alphaAnimate build a nineoldandroids
 * AnimatorSet of property animators and make the view VISIBLE when it starts; alphaAnimate also
 * sets GONE or VISIBLE when it ends. The rotation helpers use ViewPropertyAnimator, and the
 * translate helpers start a TranslateAnimation inside an AnimationSet. No state is kept between
 * calls.
 */
package com.dalmevio.beaver.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class AnimationUtil {

    /**
     * View 通用 移动 渐变 动画
     * @param target
     * @param duration
     * @param fStart
     * @param fEnd
     * @param xStart
     * @param xEnd
     * @param yStart
     * @param yEnd
     * @param type
     * @param delay
     */
    public static void animateF(final View target, int duration, float fStart, float fEnd, float xStart,
            float xEnd, float yStart, float yEnd, int type, long delay) {
        // type picks the properties: 0 moves along X, 1 along Y and 2 along both, each together
        // with an alpha change from fStart to fEnd; for any other type no animator is added to the
        // set.
        AnimatorSet set = new AnimatorSet();
        if (type == 0) {
            set.playTogether(ObjectAnimator.ofFloat(target, "translationX", xStart, xEnd),
                    ObjectAnimator.ofFloat(target, "alpha", fStart, fEnd));
        }
        if (type == 1) {
            // welcomeLoading takes this branch with yStart 200, yEnd 0 and alpha 1 to 1, so the
            // view slides up 200 pixels into place over 1500 ms with no visible fade.
            set.playTogether(ObjectAnimator.ofFloat(target, "translationY", yStart, yEnd),
                    ObjectAnimator.ofFloat(target, "alpha", fStart, fEnd));

        }
        if (type == 2) {
            set.playTogether(ObjectAnimator.ofFloat(target, "translationX", xStart, xEnd),
                    ObjectAnimator.ofFloat(target, "translationY", yStart, yEnd),
                    ObjectAnimator.ofFloat(target, "alpha", fStart, fEnd));
        }
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the view visible when the set starts, so a view left GONE or INVISIBLE is
                // shown while it fades and moves.
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        // The delay is set before start() so the whole set waits delay milliseconds, and
        // setDuration on the set gives every child animator the same duration.
        set.setStartDelay(delay);
        set.setDuration(duration).start();
    }

    public static void FlipAnimate(View sourceView, View targetView) {

    }


    /**Rotate Loading数据中*/
    public static void RotateLoading(View target){
        // Animates rotation to the absolute value of 360 degrees over 2000 ms;
        // ViewPropertyAnimator starts by itself, so no start() call is needed.
        ViewPropertyAnimator.animate(target).rotation(360).setDuration(2000);
    }
    /**Rotate Loading刷新中*/
    public static void RotateLoadingAlways(View target){
        // Ten turns, 3600 degrees over 20000 ms with a linear interpolator, give a steady 2
        // seconds per turn, or 180 degrees per second, with no easing at either end.
        ViewPropertyAnimator.animate(target).rotation(360 * 10).setDuration(20000).setInterpolator(new LinearInterpolator());

    }

    /**
     * 从原来的位置平移动画
     * @param target
     *            平移的组建
     * @param duration
     *            持续时间
     * @param xFromDelta
     *            开始位置的 X
     * @param xToDelta
     *            结束位置的 X
     * @param yFromDelta
     *            开始位置的 Y
     * @param yToDelta
     *            结束位置的 Y
     */
    public static void AnimateGone(View target, int duration, float xFromDelta, float xToDelta, float yFromDelta,
                                   float yToDelta, final int mWidth) {

        // RELATIVE_TO_SELF makes each delta a fraction of the view's own size: for a 300 px wide
        // view, xFromDelta 0 and xToDelta 1 slide it 300 px to the right. Passing true makes the
        // translation use the set's interpolator.
        AnimationSet aSet = new AnimationSet(true);
        // 平移动画
        TranslateAnimation t = new TranslateAnimation(Animation.RELATIVE_TO_SELF, xFromDelta,
                Animation.RELATIVE_TO_SELF, xToDelta, Animation.RELATIVE_TO_SELF, yFromDelta,
                Animation.RELATIVE_TO_SELF, yToDelta);
        t.setDuration(duration);
        aSet.addAnimation(t);
        // A view animation changes only where the view is drawn, not its layout position or
        // visibility; with fillAfter unset, the view is drawn back in its place when the
        // translation ends.
        target.startAnimation(aSet);

    }

    /**
     * 平移动画
     * @param target
     *            平移的组建
     * @param duration
     *            持续时间
     * @param xFromDelta
     *            开始位置的 X
     * @param xToDelta
     *            结束位置的 X
     * @param yFromDelta
     *            开始位置的 Y
     * @param yToDelta
     *            结束位置的 Y
     */
    public static void AnimateVisiable(View target, int duration, float xFromDelta, float xToDelta, float yFromDelta,
                                       float yToDelta, final int mWidth) {

        AnimationSet aSet = new AnimationSet(true);
        // 平移动画
        TranslateAnimation t = new TranslateAnimation(Animation.RELATIVE_TO_SELF, xFromDelta,
                Animation.RELATIVE_TO_SELF, xToDelta, Animation.RELATIVE_TO_SELF, yFromDelta,
                Animation.RELATIVE_TO_SELF, yToDelta);

        t.setDuration(duration);
        aSet.addAnimation(t);
        target.startAnimation(aSet);

    }
    /**
     * 平移动画
     * @param target
     *            平移的组建
     * @param duration
     *            持续时间
     * @param xFromDelta
     *            开始位置的 X
     * @param xToDelta
     *            结束位置的 X
     * @param yFromDelta
     *            开始位置的 Y
     * @param yToDelta
     *            结束位置的 Y
     */
    public static void AnimateVisiableUp(View target, int duration, float xFromDelta, float xToDelta, float yFromDelta,
                                       float yToDelta, final int mWidth) {

        // X stays relative to the view, but Y is a fraction of the parent's height, so in a 1000
        // px tall parent yFromDelta 1 and yToDelta 0 start the view 1000 px lower and bring it
        // back to its place.
        AnimationSet aSet = new AnimationSet(true);
        // 平移动画
        TranslateAnimation t = new TranslateAnimation(Animation.RELATIVE_TO_SELF, xFromDelta,
                Animation.RELATIVE_TO_SELF, xToDelta, Animation.RELATIVE_TO_PARENT, yFromDelta,
                Animation.RELATIVE_TO_PARENT, yToDelta);

        t.setDuration(duration);
        aSet.addAnimation(t);
        target.startAnimation(aSet);

    }
    /**
     * welcome 页面
     * @param target
     */
    public static void welcomeLoading(View target) {
        //1.5秒 上下 动画效果
        animateF(target, 1500, 1, 1, 0, 0, 200, 0, 1, 0);
    }

    /**
     * 渐进式 动画
     * @param target
     * @param duration
     * @param fromAlpha
     * @param toAlpha
     */
    public static void alphaAnimate(final View target,int duration,float fromAlpha,final float toAlpha) {

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(target, "alpha", fromAlpha, toAlpha));
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Shown at the start so a GONE view can fade in from fromAlpha.
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end, a target alpha of exactly 0 takes the view out of layout with GONE,
                // any positive target keeps it VISIBLE, and a negative one leaves visibility as it
                // is.
                if (toAlpha == 0)
                    target.setVisibility(View.GONE);
                if (toAlpha > 0)
                    target.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        set.setDuration(duration).start();
    }

}
