/*
 * Base class for a view that is inflated from a layout and managed by the code that holds it. The
 * constructor inflates getLayoutId() against the parent without attaching it, then calls init; the
 * varargs form calls processArguments first. addToParent and removeFromParent attach and detach
 * the inflated view. subscribeActivityLifeCycle forwards resume, pause and destroy from a
 * lifecycle-owning context to the hook methods.
 */
package com.pelbelia.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public abstract class AbsViewHolder {

    protected Context mContext;
    protected ViewGroup mParentView;
    protected View mContentView;
    private boolean mFirstLoadData = true;

    public AbsViewHolder(Context context, ViewGroup parentView) {
        mContext = context;
        mParentView = parentView;
        // The parent supplies layout params, but adding the view is left to addToParent;
        // getLayoutId and init run inside the constructor, before any subclass field initialisers
        // have run.
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        init();
    }

    public AbsViewHolder(Context context, ViewGroup parentView, Object... args) {
        mContext = context;
        mParentView = parentView;
        // Subclass fields set here must not have initialisers in their declarations, because those
        // run after this constructor and would overwrite them.
        processArguments(args);
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        init();
    }

    protected void processArguments(Object... args) {
    }

    protected abstract int getLayoutId();

    public abstract void init();

    public <T extends View> T findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public View getContentView() {
        return mContentView;
    }

    public void addToParent() {
        // Adds only when the view has no parent, since adding a child that already has a parent
        // throws.
        if (mParentView != null && mContentView != null && mContentView.getParent() == null) {
            mParentView.addView(mContentView);
        }
    }

    public void removeFromParent() {
        if (mContentView != null) {
            ViewParent parent = mContentView.getParent();
            // Removes the view from whatever parent holds it, which may not be mParentView.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mContentView);
            }
        }
    }

    /**
     * 跟随 Activity 的生命周期调用 onResume / onPause / onDestroy
     */
    public void subscribeActivityLifeCycle() {
        // Does nothing unless the context is a LifecycleOwner; each call adds another observer, so
        // calling it twice doubles the hook calls.
        if (mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        onResume();
                    } else if (event == Lifecycle.Event.ON_PAUSE) {
                        onPause();
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        // The observer unregisters itself on destroy, before onDestroy runs.
                        source.getLifecycle().removeObserver(this);
                        onDestroy();
                    }
                }
            });
        }
    }

    public void loadData() {
    }

    /**
     * 第一次调用返回true，之后都返回false
     */
    protected boolean isFirstLoadData() {
        // Lets loadData do its first-time work once, e.g. the first call returns true and later
        // calls return false.
        if (mFirstLoadData) {
            mFirstLoadData = false;
            return true;
        }
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void release() {
    }
}
