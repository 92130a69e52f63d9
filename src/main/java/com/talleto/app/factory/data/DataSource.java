package com.talleto.app.factory.data;

/**
 * Callback contracts for data requests. Kept in Java so that implementers may declare the loaded
 * value as nullable or non-null (HelperCallback overrides onDataLoaded(T?), AccountHelper
 * onDataLoaded(User)).
 */
public interface DataSource {

    /**
     * Failure only: errMsg is the text to show, or empty when there is nothing to show.
     */
    interface FailedCallback {
        void onDataNotAvailable(String errMsg);
    }

    /**
     * Success and failure: exactly one of the two is called for a request.
     */
    interface Callback<T> extends FailedCallback {
        void onDataLoaded(T t);
    }
}
