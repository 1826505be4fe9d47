/*
 * Turns any RxJava error from an API call into a NetError and routes it to a shared handler or to
 * the subclass. onError wraps non-NetError throwables with a numeric type chosen by exception
 * class. The provider from SApi gets the error first; onFail runs only if it is skipped, absent or
 * declines.
 */
package me.yokeyword.fragmentation.net;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.net.UnknownHostException;

import org.json.JSONException;

import rx.Subscriber;

public abstract class ApiSubcriber<T extends IModel> extends Subscriber<T> {

    protected abstract void onFail(NetError error);

    @Override
    public void onError(Throwable e) {
        // A null throwable is dropped without calling onFail.
        if (e == null) {
            return;
        }

        NetError event;
        // An existing NetError passes through unchanged; other failures are wrapped, the final
        // branch catching all remaining types.
        if (e instanceof NetError) {
            event = (NetError) e;
        } else if (e instanceof UnknownHostException) {
            event = new NetError(e, 1);
        } else if (e instanceof JSONException || e instanceof JsonParseException || e instanceof JsonSyntaxException) {
            event = new NetError(e, 0);
        } else {
            event = new NetError(e, 5);
        }

        // Short-circuit order means the provider is consulted only when the subclass allows it and
        // one is set.
        if (!useCommonErrorHandler() || SApi.getProvider() == null || !SApi.getProvider().handleError(event)) {
            onFail(event);
        }
    }

    @Override
    public void onCompleted() {

    }

    /**
     * 使用通用异常处理
     */
    protected boolean useCommonErrorHandler() {
        // Subclasses return false to send every error straight to onFail.
        return true;
    }
}
