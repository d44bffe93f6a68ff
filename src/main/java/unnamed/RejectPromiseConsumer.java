/*
 * Error callback holding one promise; each Throwable received is passed with it to
 * JiaJiaCloudModule.rejectDownloadError, and a value of another type fails the cast first.
 */
package unnamed;

import com.valmevio.smartlife.externPackages.jiajiaCloud.JiaJiaCloudModule;
import com.facebook.react.bridge.Promise;

import io.reactivex.rxjava3.functions.Consumer;

public final class RejectPromiseConsumer implements Consumer {
    private final Promise promise;

    public RejectPromiseConsumer(Promise promise) {
        this.promise = promise;
    }

    @Override
    public final void accept(Object obj) throws Throwable {
        JiaJiaCloudModule.rejectDownloadError(this.promise, (Throwable) obj);
    }
}
