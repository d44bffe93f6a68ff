/*
 * Adapts RxJava success callbacks: each emitted value is cast to FileBeanWrapper and passed, with
 * the stored promise, to JiaJiaCloudModule.resolveFileStat.
 */
package unnamed;

import com.valmevio.smartlife.externPackages.jiajiaCloud.JiaJiaCloudModule;
import com.valmevio.smartlife.jiajiaCloud.bean.FileBeanWrapper;
import com.facebook.react.bridge.Promise;

import io.reactivex.rxjava3.functions.Consumer;

public final class FileBeanConsumer implements Consumer {
    private final Promise promise;

    public FileBeanConsumer(Promise resolve) {
        this.promise = resolve;
    }

    @Override
    public final void accept(Object obj) throws Throwable {
        // A value of any other type fails the cast before the module is called.
        JiaJiaCloudModule.resolveFileStat(this.promise, (FileBeanWrapper) obj);
    }
}
