/*
 * Routes RxJava error signals to the module given at construction: each Throwable received is
 * passed to logAccessNetworkError, and a value of another type fails the cast first.
 */
package unnamed;

import com.valmevio.smartlife.externPackages.jiajiaCloud.JiaJiaCloudModule;

import io.reactivex.rxjava3.functions.Consumer;

public final class ModuleErrorConsumer implements Consumer {
    private final JiaJiaCloudModule jiaJiaCloudModule;

    public ModuleErrorConsumer(JiaJiaCloudModule module) {
        this.jiaJiaCloudModule = module;
    }

    @Override
    public final void accept(Object obj) throws Throwable {
        this.jiaJiaCloudModule.logAccessNetworkError((Throwable) obj);
    }
}
