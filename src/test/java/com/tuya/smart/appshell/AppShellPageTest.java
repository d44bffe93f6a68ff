/*
 * Builds pages with AppShellPage.getAppshellPage on a bare FragmentActivity whose content is a
 * FrameLayout with id R.id.fl_main. One tab gives an AppShellSinglePage whose fragment lands in
 * that frame. Two tabs give an AppShellMultiPage that shows the first fragment, hides the other,
 * and swaps them when a tab view is clicked. An empty tab list clears the static existTabConfig
 * flag. A later page with a tab still reports isExistTabConfig as true, and the flag is restored
 * after each test because it outlives the test.
 */
package com.tuya.smart.appshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tuya.smart.appshell.activity.AppShellMultiPage;
import com.tuya.smart.appshell.activity.AppShellPage;
import com.tuya.smart.appshell.activity.AppShellSinglePage;
import com.tuya.smart.appshell.config.TabConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app shell: one tab's page in the main frame, several tabs switched by their tab views, no tabs noted. */
@RunWith(RobolectricTestRunner.class)
public class AppShellPageTest {
    /**
     * Empty fragments whose class names go into TabConfig; the shell makes them from the name, so
     * they are public and static with the default constructor.
     */
    public static class HomeTab extends Fragment {
    }

    public static class MeTab extends Fragment {
    }

    private FragmentActivity activity;

    @Before
    public void page() {
        // setup() takes the activity through creation to resumed, so fragment transactions can
        // commit into it.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout main = new FrameLayout(activity);
        // The id passed to getAppshellPage must name a view in the activity for the tab's fragment
        // to be found there.
        main.setId(R.id.fl_main);
        activity.setContentView(main);
    }

    @After
    public void forget() {
        // existTabConfig is static, so a test that clears it would otherwise leak into the next
        // one.
        AppShellPage.existTabConfig = true;
    }

    private static TabConfig tab(String name, Class<? extends Fragment> page) {
        // The name fills both of the first two arguments, and the third is the fragment's class
        // name.
        return new TabConfig(name, name, page.getName());
    }

    @Test
    public void oneTabFillsTheMainFrame() {
        AppShellPage page = AppShellPage.getAppshellPage(activity, List.of(tab("Home", HomeTab.class)), R.id.fl_main);
        // The page's transaction is only pending until executed here; without this,
        // findFragmentById would not see the fragment.
        activity.getSupportFragmentManager().executePendingTransactions();

        assertTrue(page instanceof AppShellSinglePage);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof HomeTab);
        assertTrue(page.isExistTabConfig());
    }

    @Test
    public void aTappedTabShowsItsPage() {
        AppShellPage page = AppShellPage.getAppshellPage(activity, List.of(tab("Home", HomeTab.class), tab("Me", MeTab.class)), R.id.fl_main);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(page instanceof AppShellMultiPage);
        Fragment home = page.getFragments().get(0);
        Fragment me = page.getFragments().get(1);
        assertFalse(home.isHidden());
        assertTrue(me.isHidden());

        ((AppShellMultiPage) page).mTabBar.getChildAt(1).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, page.getCurrentItem());
        assertEquals(me, page.getCurrentFragment());
        assertTrue(home.isHidden());
        assertFalse(me.isHidden());
    }

    @Test
    public void noTabsClearsTheSharedFlag() {
        AppShellPage page = AppShellPage.getAppshellPage(activity, List.of(), R.id.fl_main);
        assertTrue(page instanceof AppShellSinglePage);
        // The flag is read statically, not through the page.
        assertFalse(AppShellPage.existTabConfig);
        assertTrue(AppShellPage.getAppshellPage(activity, List.of(tab("Home", HomeTab.class)), R.id.fl_main).isExistTabConfig());
    }
}
