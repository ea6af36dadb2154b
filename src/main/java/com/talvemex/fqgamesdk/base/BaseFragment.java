/*
 * Base fragment that wires shared chrome (a back button and a customer-service phone line) found
 * by resource name, watches the window's visible bottom edge during layout, and offers back-stack,
 * hide and show helpers. The global-layout listener is added in onResume and removed in onPause,
 * so onKeyboardHidden can fire only while the fragment is resumed. Subclasses override
 * onKeyboardHidden, which does nothing in the base class.
 */
package com.talvemex.fqgamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvemex.fqgamesdk.config.GameConfig;
import com.talvemex.fqgamesdk.utils.ResourceUtils;

public class BaseFragment extends Fragment implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * A value of 0 means no measurement has been taken yet, so the first layout pass only records
     * a baseline.
     */
    private int previousVisibleBottom = 0;//上一次View的最底部的位置
    private int visibleBottom = 0;//当前View可见的最底部的位置
    /**
     * Set in onAttach by casting the context, so the host must be an Activity or the cast throws a
     * ClassCastException.
     */
    protected Activity activity;
    public TextView customerServicePhoneView;
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that creates the
     * fragment.
     */
    protected Handler handler = new Handler();
    public ImageView backButton;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up by resource name. A subclass layout may lack either view, which is
        // why both are null-checked below.
        backButton = getView().findViewById(ResourceUtils.getIdentifier("back_iv", "id"));
        customerServicePhoneView = getView().findViewById(ResourceUtils.getIdentifier("customer_service_phone_tv", "id"));
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        if (customerServicePhoneView != null) {
            // When the configured number is null or empty the text is cleared, instead of filling
            // the phone string resource.
            if (TextUtils.isEmpty(GameConfig.customerServicePhone)) {
                customerServicePhoneView.setText("");
            } else {
                int phoneTextId = ResourceUtils.getIdentifier("customer_service_phone", "string");
                // The configured number is passed along with the id of the customer_service_phone
                // string resource to build the displayed text.
                String text = ResourceUtils.getString(phoneTextId, GameConfig.customerServicePhone);
                customerServicePhoneView.setText(text);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onGlobalLayout() {
        //这个是当前屏幕可见的高度
        Rect r = new Rect();
        getView().getWindowVisibleDisplayFrame(r);  //获取当前窗口的内容区域（即除标题栏外的区域）
        visibleBottom = r.bottom; //可视区域底部的位置
        // The first callback only stores the baseline and returns, so a first pass cannot trigger
        // the hook.
        if(previousVisibleBottom == 0) {//第一次获取值
            previousVisibleBottom = visibleBottom;
            return;
        }
        // Example: with a baseline bottom of 1100, a pass that reports 1920 calls
        // onKeyboardHidden. A later pass back at 1100 calls nothing and only moves the baseline.
        if(visibleBottom > previousVisibleBottom) {//可视区域变大
            onKeyboardHidden();
        }
        previousVisibleBottom = visibleBottom;
    }

    protected void onKeyboardHidden() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the add in onResume. Without this removal the listener would keep firing
        // while the fragment is paused.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any view given this listener consumes every touch event, so those events never reach the
        // views behind it.
        return true;
    }

    public void goBack() {
        // popBackStack is asynchronous, so the pop takes effect when the fragment manager next
        // runs its pending operations, not within this call.
        getFragmentManager().popBackStack();
    }

    public void hideFragment() {
        // The guard avoids committing a transaction that would change nothing, and showFragment
        // below uses the same guard.
        if (!isHidden())
            getFragmentManager().beginTransaction().hide(this).commit();
    }

    public void showFragment() {
        if (isHidden())
            getFragmentManager().beginTransaction().show(this).commit();
    }

}
