/*
 * Stateless RxJava action reached through the shared INSTANCE; running it only calls
 * JiaJiaCloudModule.runNothing, and the private constructor keeps INSTANCE the sole object.
 */
package unnamed;

import com.valmevio.smartlife.externPackages.jiajiaCloud.JiaJiaCloudModule;

import io.reactivex.rxjava3.functions.Action;

public final class SecondStageAction implements Action {
    public static final SecondStageAction INSTANCE = new SecondStageAction();

    private SecondStageAction() {
    }

    @Override
    public final void run() throws Throwable {
        JiaJiaCloudModule.runNothing();
    }
}
