/*
 * Stateless RxJava action whose run only calls JiaJiaCloudModule.doNothing; the private
 * constructor leaves the shared INSTANCE as the only object.
 */
package unnamed;

import com.valmevio.smartlife.externPackages.jiajiaCloud.JiaJiaCloudModule;

import io.reactivex.rxjava3.functions.Action;

public final class CloudStopAction implements Action {
    public static final CloudStopAction INSTANCE = new CloudStopAction();

    private CloudStopAction() {
    }

    @Override
    public final void run() throws Throwable {
        JiaJiaCloudModule.doNothing();
    }
}
