/*
 * Keeps one process-wide holder for a single ACFloatBall view and the FrameLayout it sits in, and
 * adds, moves or removes the ball as the host container changes. The container is held only
 * through a WeakReference, so getContainer returns null when it was never set or has been
 * collected, and every path checks for that. addBall stores the ball even when no container is
 * known, and a later attachToActivity or attachToLayout then adds it. removeBall posts its work to
 * the main looper, so the ball stays attached until that runnable runs.
 */
package com.talvemex.fqgamesdk.ball.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.talvemex.fqgamesdk.ball.ACFloatBall;

import java.lang.ref.WeakReference;

/**
 * <p>用来管理平台球的帮助类</p>
 */
public class FloatBallManager {

    /**
     * volatile is what makes the double-checked locking in getInstance sound, because another
     * thread can never see a partly constructed instance through this field.
     */
    private static volatile FloatBallManager instance;

    private FloatBallManager() {

    }

    /**
     * Replaced whenever addViewToContainer or setLayoutParams runs, and attachToLayout adds the
     * ball with these params.
     */
    private ViewGroup.LayoutParams layoutParams = createLayoutParams();

    /**
     * Builds the default params: the view wraps its content and is anchored at bottom-start, with
     * margins given in pixels.
     */
    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        // The new params start with top and right margins of 0, so only the left margin (13) and
        // the bottom margin (500) change here.
        layoutParams.setMargins(13, layoutParams.topMargin, layoutParams.rightMargin, 500);
        return layoutParams;
    }

    public static FloatBallManager getInstance() {
        if (instance == null) {
            synchronized (FloatBallManager.class) {
                // The second null check is needed because two threads can both pass the first
                // check before either one takes the lock.
                if (instance == null) {
                    instance = new FloatBallManager();
                }
            }
        }
        return instance;
    }

    private ACFloatBall floatBall;

    /**
     * A weak reference does not stop the container from being garbage-collected, so this static
     * singleton never pins an activity's view tree in memory.
     */
    private WeakReference<FrameLayout> containerRef;

    private FrameLayout findContentView(Activity activity) {
        try {
            if (activity == null) {
                return null;
            }
            // android.R.id.content is the FrameLayout that holds the activity's content view. Any
            // exception raised while looking it up is turned into a null return.
            return activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public FloatBallManager addBall(ACFloatBall floatBall, FrameLayout.LayoutParams layoutParams) {
        // The lock covers only this assignment and the add. The other methods read and write
        // floatBall without taking it.
        synchronized (this) {
            this.floatBall = floatBall;
            addViewToContainer(this.floatBall, layoutParams);
        }
        return this;
    }


    public FloatBallManager removeBall() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the runnable because floatBall can change between the post
                // and the moment the runnable runs.
                if (floatBall == null) return;
                // The view is removed only if it is attached and the container is still alive, but
                // the field is cleared in either case.
                if (ViewCompat.isAttachedToWindow(floatBall) && getContainer() != null) {
                    getContainer().removeView(floatBall);
                }
                floatBall = null;
            }
        });
        return this;
    }

    public FloatBallManager attachToActivity(Activity activity) {
        FrameLayout frameLayout = findContentView(activity);
        return attachToLayout(frameLayout);
    }

    public FloatBallManager attachToLayout(FrameLayout frameLayout) {
        // With a null layout or no ball yet, only the container is recorded, possibly as a weak
        // reference to null. No view work is done.
        if (frameLayout == null || floatBall == null) {
            this.containerRef = new WeakReference<>(frameLayout);
            return this;
        }
        // A View that already has a parent cannot be added again, so the method returns early when
        // the ball already sits in this layout.
        if (floatBall.getParent() == frameLayout) return this;
        // The ball is detached from the previous container first, for the same reason, before it
        // is added to the new one.
        if (getContainer() != null && floatBall.getParent() == getContainer()) {
            getContainer().removeView(floatBall);
        }
        containerRef = new WeakReference<>(frameLayout);
        // The local variable frameLayout still holds a strong reference, so get() cannot return
        // null here.
        containerRef.get().addView(floatBall, layoutParams);
        return this;
    }

    public FloatBallManager setLayoutParams(ViewGroup.LayoutParams params) {
        layoutParams = params;
        if (floatBall == null) return this;
        // The params are applied at once only if a ball exists. Otherwise they are just stored.
        floatBall.setLayoutParams(params);
        return this;
    }

    private void addViewToContainer(View floatBallView, FrameLayout.LayoutParams layoutParams) {
        // With no container, only the params are taken, so a ball passed to addBall waits for a
        // later attach.
        this.layoutParams = layoutParams;
        if (getContainer() == null) return;
        getContainer().addView(floatBallView, this.layoutParams);
    }

    private FrameLayout getContainer() {
        return containerRef == null ? null : containerRef.get();
    }


}
