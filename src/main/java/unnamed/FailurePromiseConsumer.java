/*
 * Error callback holding one promise; each Throwable it receives goes with that promise to
 * JiaJiaCloudModule.rejectFileSearchError, and any other value fails the cast before that call.
 */
package unnamed;

import com.valmevio.smartlife.externPackages.jiajiaCloud.JiaJiaCloudModule;
import com.facebook.react.bridge.Promise;

import io.reactivex.rxjava3.functions.Consumer;

public final class FailurePromiseConsumer implements Consumer {
    private final Promise promise;

    public FailurePromiseConsumer(Promise promise) {
        this.promise = promise;
    }

    @Override
    public final void accept(Object obj) throws Throwable {
        JiaJiaCloudModule.rejectFileSearchError(this.promise, (Throwable) obj);
    }
}
