/*
 * Request listener that shows an error view inside a Fragment, Activity or ViewGroup when a
 * request fails or cannot connect, and retries when that view is tapped. The error view receives
 * this listener as its click handler. onClick then re-executes the stored request with the stored
 * executor, again reporting to this listener.
 */
package com.dorlatia.socialfeed.ui.common;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.backend.Request;
import com.dorlatia.socialfeed.backend.RequestExecutor;
import com.dorlatia.socialfeed.backend.RequestListener;
import com.dorlatia.socialfeed.util.ViewUtils;
import com.selretra.sdk.SelreTraException;

/**
 *
 * Base class for <code>UIObject</code> request listener.
 * This class provide ui common callback and helper functions.
 * @param <T> type of result returned by the request
 */
public abstract class UIRequestListener<T> implements RequestListener<T>, View.OnClickListener {

    private Object UIObject;
    private ViewGroup view;

    private Request<T> request;
    private RequestExecutor executor;

    public UIRequestListener(Object UIObject) {
        if (UIObject == null) {
            throw new IllegalArgumentException("UIObject may not be null");
        }

        // Other types are rejected because getView only knows how to find a root ViewGroup for
        // these three.
        if (!(UIObject instanceof Fragment) && !(UIObject instanceof Activity) && !(UIObject instanceof ViewGroup)) {
            throw new IllegalArgumentException("UIObject must be Fragment, Activity or ViewGroup");
        }
        this.UIObject = UIObject;
    }

    public UIRequestListener(Object UIObject, RequestExecutor executor, Request<T> request) {
        this(UIObject);
        this.executor = executor;
        this.request = request;
    }

    public void setRequest(Request<T> request) {
        this.request = request;
    }

    public void setExecutor(RequestExecutor executor) {
        this.executor = executor;
    }

    /**
     * The root is resolved lazily and cached. A Fragment's getView can be null before its view
     * exists, and since only a null field triggers the lookup, that case is tried again on the
     * next call.
     */
    private ViewGroup getView() {
        if (view == null) {
            if (UIObject instanceof Fragment) {
                view = (ViewGroup) ((Fragment) UIObject).getView();
            } else if (UIObject instanceof Activity) {
                view = (ViewGroup) ((Activity) UIObject).findViewById(android.R.id.content);
            } else {
                view = (ViewGroup) UIObject;
            }
        }
        return view;
    }

    @Override
    public void failure(SelreTraException exception) {
        ViewUtils.showErrorView(getView(), R.string.message_service_unavailable, this);
    }

    @Override
    public void connectionError() {
        ViewUtils.showErrorView(getView(), R.string.message_connection_error, this);
    }

    @Override
    public void onClick(View v) {
        // Without both a request and an executor, set by the three-argument constructor or the
        // setters, a tap on the error view does nothing.
        if (executor != null && request != null) {
            executor.execute(request, this);
        }
    }
}
