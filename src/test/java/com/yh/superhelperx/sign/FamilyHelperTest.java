/*
 * Checks that, without the signing key, the parts of the library gated on it stay unset.
 * AppWebActivity starts but adds nothing to its web_content container. A support navigation
 * manager is created without a fragment manager, and AsyViewDefault is built without an asyTag.
 */
package com.yh.superhelperx.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.ViewGroup;

import com.yh.superhelperx.R;
import com.yh.superhelperx.activity.AppV4Activity;
import com.yh.superhelperx.app.AppApplication;
import com.yh.superhelperx.fragment.navigation.NavigationManagerFactory;
import com.yh.superhelperx.fragment.navigation.SupportFragmentNavigationManager;
import com.yh.superhelperx.view.asy.AsyViewDefault;
import com.yh.superhelperx.view.web.AppWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class FamilyHelperTest {
    public static class Host extends AppV4Activity {
    }

    @Test
    public void withoutTheSigningKeyTheGatedPartsStayUnset() {
        // AppWebActivity gets as far as its navigation manager, which has no fragment manager.
        AppWebActivity web = Robolectric.buildActivity(AppWebActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:1/page")).setup().get();
        // The activity starts without crashing, yet no web view is placed in web_content.
        assertEquals(0, ((ViewGroup) web.findViewById(R.id.web_content)).getChildCount());

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // The cast relies on the factory returning a SupportFragmentNavigationManager for a
        // support activity.
        SupportFragmentNavigationManager manager = (SupportFragmentNavigationManager)
                NavigationManagerFactory.createForSupportActivity(host, R.id.web_content);
        assertNull(manager.fragmentManager);
        // The constructor accepts null as its second argument here.
        assertNull(new AsyViewDefault(host, null).asyTag);
    }
}
