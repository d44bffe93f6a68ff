/*
 * Success callback bound to one module and one promise; every emitted value, whatever its type, is
 * forwarded uncast to resolveReceiverAccept together with the promise.
 */
package unnamed;

import com.valmevio.smartlife.externPackages.jiajiaCloud.JiaJiaCloudModule;
import com.facebook.react.bridge.Promise;

import io.reactivex.rxjava3.functions.Consumer;

public final class ResolveConsumer implements Consumer {
    private final JiaJiaCloudModule jiaJiaCloudModule;
    private final Promise promise;

    /**
     * The parameter named reject is stored as the promise that resolveReceiverAccept receives.
     */
    public ResolveConsumer(JiaJiaCloudModule module, Promise reject) {
        this.jiaJiaCloudModule = module;
        this.promise = reject;
    }

    @Override
    public final void accept(Object obj) throws Throwable {
        this.jiaJiaCloudModule.resolveReceiverAccept(this.promise, obj);
    }
}
