/*
 * Error callback that captures a module, a path string and a promise, then on each Throwable calls
 * rejectRecycleClear with the stored path, the promise and the error.
 */
package unnamed;

import com.valmevio.smartlife.externPackages.jiajiaCloud.JiaJiaCloudModule;
import com.facebook.react.bridge.Promise;

import io.reactivex.rxjava3.functions.Consumer;

public final class RejectConsumer implements Consumer {
    private final JiaJiaCloudModule jiaJiaCloudModule;
    private final String name;
    private final Promise promise;

    /**
     * The localPath argument becomes the name field and the reject argument the promise, and both
     * stay fixed for the consumer's life.
     */
    public RejectConsumer(JiaJiaCloudModule module, String localPath, Promise reject) {
        this.jiaJiaCloudModule = module;
        this.name = localPath;
        this.promise = reject;
    }

    @Override
    public final void accept(Object obj) throws Throwable {
        this.jiaJiaCloudModule.rejectRecycleClear(this.name, this.promise, (Throwable) obj);
    }
}
