/*
 * Stateless RxJava consumer shared through INSTANCE that casts each received value to Disposable
 * and passes it to JiaJiaCloudModule.acceptDisposable; any other type fails the cast.
 */
package unnamed;

import com.valmevio.smartlife.externPackages.jiajiaCloud.JiaJiaCloudModule;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public final class DisposeConsumer implements Consumer {
    public static final DisposeConsumer INSTANCE = new DisposeConsumer();

    private DisposeConsumer() {
    }

    @Override
    public final void accept(Object obj) throws Throwable {
        JiaJiaCloudModule.acceptDisposable((Disposable) obj);
    }
}
