/*
 * Animates RecyclerView item changes in two steps. First the animate* calls put each view at its
 * starting translation and alpha and queue its holder by kind. Then runPendingAnimations starts
 * every queued removal, move and addition on the view's ViewPropertyAnimator. Started holders stay
 * in mRunning with their kind until their animation ends or is cancelled; finish then puts the
 * view back at rest and sends the matching finished callback. endAnimation and endAnimations cut
 * animations short in either stage, and the all-finished callback is sent once nothing is queued
 * or running.
 */
package com.telvovan.view.widget.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Item animator for a RecyclerView. Added items slide up into place from one item height below
 * while fading in, with the given interpolator. Removed items slide down and fade out, moved
 * items slide to their new place, and changed items are swapped without animation.
 */
public class SlideInUpAnimator extends SimpleItemAnimator {

    /**
     * Kinds stored in mRunning, telling the start listener and finish which dispatch call to make.
     */
    private static final int REMOVE = 0;
    private static final int ADD = 1;
    private static final int MOVE = 2;

    /**
     * Used only for additions; removals and moves run with a null interpolator.
     */
    private final Interpolator mInterpolator;

    /**
     * Filled by the animate* methods and emptied by runPendingAnimations; each animate* call first
     * ends the holder, which takes it out of all three lists, so a holder is queued at most once.
     */
    private final List<ViewHolder> mPendingRemovals = new ArrayList<ViewHolder>();
    private final List<ViewHolder> mPendingAdditions = new ArrayList<ViewHolder>();
    private final List<ViewHolder> mPendingMoves = new ArrayList<ViewHolder>();

    /** Holders whose animation was started, with its kind. */
    private final Map<ViewHolder, Integer> mRunning = new HashMap<ViewHolder, Integer>();

    public SlideInUpAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    public boolean animateRemove(ViewHolder holder) {
        // Ending first drops any earlier queue entry or running animation of this holder, so the
        // removal starts from a view at rest.
        endAnimation(holder);
        mPendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(ViewHolder holder) {
        endAnimation(holder);
        View view = holder.itemView;
        // The view is placed one item height lower and made invisible before the next frame;
        // runPendingAnimations later takes it to translation 0 and alpha 1.
        view.setTranslationY(view.getHeight());
        view.setAlpha(0);
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        // A translation still applied is added in, so the move starts where the view is seen;
        // endAnimation below then resets it to 0.
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        if (deltaX == 0 && deltaY == 0) {
            // With nothing to move, the holder is reported finished at once and false is returned,
            // so it is never queued.
            dispatchMoveFinished(holder);
            return false;
        }
        // Offsetting by minus the distance draws the view at its old place: a move from y 100 to y
        // 250 sets translationY to -150, which then animates to 0.
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        mPendingMoves.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromLeft, int fromTop,
                                 int toLeft, int toTop) {
        endAnimation(oldHolder);
        resetView(oldHolder.itemView);
        // Both holders are reported finished at once and false is returned, so a change is never
        // queued; when old and new are the same holder it is reported only once, as the old one.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            endAnimation(newHolder);
            resetView(newHolder.itemView);
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        // All queued animations start in the same call, with no delay between the removal, move
        // and addition groups.
        for (ViewHolder holder : mPendingRemovals) {
            View view = holder.itemView;
            // The interpolator is set on every start because a view's ViewPropertyAnimator keeps
            // it between animations; null keeps an earlier addition's interpolator off this run.
            start(holder, REMOVE, view.animate().translationY(view.getHeight()).alpha(0)
                    .setInterpolator(null).setDuration(getRemoveDuration()));
        }
        mPendingRemovals.clear();
        for (ViewHolder holder : mPendingMoves) {
            start(holder, MOVE, holder.itemView.animate().translationX(0).translationY(0)
                    .setInterpolator(null).setDuration(getMoveDuration()));
        }
        mPendingMoves.clear();
        for (ViewHolder holder : mPendingAdditions) {
            start(holder, ADD, holder.itemView.animate().translationY(0).alpha(1)
                    .setInterpolator(mInterpolator).setDuration(getAddDuration()));
        }
        mPendingAdditions.clear();
    }

    private void start(final ViewHolder holder, final int kind, android.view.ViewPropertyAnimator animator) {
        // Recorded before start so that isRunning already counts the holder when the callbacks
        // arrive.
        mRunning.put(holder, kind);
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (kind == REMOVE) {
                    dispatchRemoveStarting(holder);
                } else if (kind == ADD) {
                    dispatchAddStarting(holder);
                } else {
                    dispatchMoveStarting(holder);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener is cleared so that a later animation of the same view does not
                // report through this holder's old kind.
                holder.itemView.animate().setListener(null);
                finish(holder);
            }
        }).start();
    }

    /**
     * Puts the view back at rest and reports its animation finished, once.
     */
    private void finish(ViewHolder holder) {
        // Removing from mRunning makes this run once per animation: a cancel fires onAnimationEnd,
        // and endAnimation then calls finish again, which finds nothing and returns.
        Integer kind = mRunning.remove(holder);
        if (kind == null) {
            return;
        }
        resetView(holder.itemView);
        if (kind == REMOVE) {
            dispatchRemoveFinished(holder);
        } else if (kind == ADD) {
            dispatchAddFinished(holder);
        } else {
            dispatchMoveFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    private static void resetView(View view) {
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setAlpha(1);
    }

    @Override
    public void endAnimation(ViewHolder holder) {
        // For a started animation, cancel fires onAnimationEnd, which finishes the holder through
        // the listener, so the finish call below returns early.
        holder.itemView.animate().cancel();
        // An animation cancelled before its first frame reports nothing, so it is finished here.
        finish(holder);
        // A queued holder has not started yet, so its view is reset from the starting position
        // that animateAdd or animateMove gave it, and its finished callback is sent here.
        if (mPendingRemovals.remove(holder)) {
            resetView(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (mPendingAdditions.remove(holder)) {
            resetView(holder.itemView);
            dispatchAddFinished(holder);
        }
        if (mPendingMoves.remove(holder)) {
            resetView(holder.itemView);
            dispatchMoveFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        // The holders are copied first because endAnimation removes them from these collections
        // while the loop runs.
        List<ViewHolder> holders = new ArrayList<ViewHolder>(mRunning.keySet());
        holders.addAll(mPendingRemovals);
        holders.addAll(mPendingAdditions);
        holders.addAll(mPendingMoves);
        for (ViewHolder holder : holders) {
            endAnimation(holder);
        }
    }

    @Override
    public boolean isRunning() {
        return !mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty() || !mPendingMoves.isEmpty()
                || !mRunning.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }
}
