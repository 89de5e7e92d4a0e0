/*
 * Base for screens that build their content from a view binding. onCreate finds the binding class
 * from the subclass's type argument, calls its static inflate through reflection and sets the root
 * as content. It then registers a back callback and calls initView and onEvent, in that order.
 * Subclasses consume back presses by overriding onHandleOnBackPressed. One loading dialog is
 * created lazily, reused by later calls and dismissed in onDestroy.
 */
package com.melvavel.base.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;

/**
 * Base screen: inflates the view binding named by the subclass's type argument, then runs
 * initView before onEvent.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {

    /**
     * Null until onCreate has inflated it; initView, onEvent and later code can rely on it.
     */
    public VB mBinding;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = inflateBinding();
        setContentView(mBinding.getRoot());
        // Registered with this activity as lifecycle owner, so the callback is dropped when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Disabling the callback before re-dispatching keeps the same press from coming
                // back here in a loop. Re-enabling it lets the next press reach
                // onHandleOnBackPressed again.
                if (!onHandleOnBackPressed()) {
                    // Not consumed: let the default back handling (finish) run.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        });
        initView();
        onEvent();
    }

    @SuppressWarnings("unchecked")
    private VB inflateBinding() {
        Class<?> type = getClass();
        // Walks up from the runtime class to the first class whose superclass is written with type
        // arguments. For class A extends BaseActivity<ActivityTeamHomeBinding>, the loop stops at
        // A at once.
        while (!(type.getGenericSuperclass() instanceof ParameterizedType)) {
            type = type.getSuperclass();
        }
        // Takes the first type argument of that superclass, so the binding must be declared first.
        Class<VB> bindingClass = (Class<VB>) ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return (VB) bindingClass.getMethod("inflate", LayoutInflater.class).invoke(null, getLayoutInflater());
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a binding with no static inflate(LayoutInflater),
            // stops onCreate here rather than leaving mBinding null.
            throw new IllegalStateException("Cannot inflate " + bindingClass, e);
        }
    }

    public void initView() {
    }

    public void onEvent() {
    }

    public void click(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /**
     * @return true when the back press was consumed
     */
    public boolean onHandleOnBackPressed() {
        return false;
    }

    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            LinearLayout content = new LinearLayout(this);
            content.setGravity(Gravity.CENTER);
            content.setPadding(48, 48, 48, 48);
            content.addView(new ProgressBar(this));
            TextView text = new TextView(this);
            text.setTag("message");
            content.addView(text);
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(content);
        }
        // android.R.id.content is the dialog window's content frame; the tag finds the TextView
        // that was added when the dialog was built.
        TextView text = loadingDialog.findViewById(android.R.id.content).findViewWithTag("message");
        text.setText(message);
        // A null or empty message hides the text, so only the spinner shows.
        text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // No show while the activity is finishing, since its window is going away.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public int getNavigationBarHeightApi15() {
        // Looks up the framework's navigation_bar_height dimension by name and returns its pixel
        // size, or 0 when the platform does not define it; whether a bar is actually on screen is
        // not checked.
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        hideDialog();
        super.onDestroy();
    }
}
