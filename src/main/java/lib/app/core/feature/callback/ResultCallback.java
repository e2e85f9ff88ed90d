package lib.app.core.feature.callback;

import androidx.annotation.Nullable;

/** The answer of a background task: started, then a result or an error. */
public interface ResultCallback {
    void onStart();

    void onSuccess(Object result);

    /**
     * e may be null, so handlers must not assume a cause.
     */
    void onError(@Nullable Throwable e);
}
