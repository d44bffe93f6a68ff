/*
 * Drives each common widget inside a Robolectric Activity and records what its listeners report as
 * strings in heard, which each test compares in order. shown puts a view in as the page's content
 * and idles the main looper, so the view is laid out and its lists have bound rows before the test
 * looks for children. Dialogs and toasts are reached through Robolectric's shadows, and after
 * clicks the looper is idled again so posted dismissals run.
 */
package com.tuya.smart.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tuya.smart.uicommoncomponents.R;
import com.tuya.smart.widget.common.action_sheet.TYCommonActionSheet;
import com.tuya.smart.widget.common.clearedittext.TYCommonClearEditText;
import com.tuya.smart.widget.common.edittextwithwordcount.TYCommonEditTextWithWordCount;
import com.tuya.smart.widget.common.popover.TYCommonListPopover;
import com.tuya.smart.widget.common.searchview.TYCommonSearchViewSupernatant;
import com.tuya.smart.widget.common.toast.TYCommonToastManager;
import com.tuya.smart.widget.common.toast.api.TYCommonToastStyleEnum;
import com.tuya.smart.widget.common.verifycodeview.InputCompleteListener;
import com.tuya.smart.widget.common.verifycodeview.TYConmonVerifyCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The common widgets doing their work: choices reported, codes and counts kept, searches and toasts. */
@RunWith(RobolectricTestRunner.class)
public class CommonWidgetsTest {
    private Activity activity;
    /**
     * Shared by every listener in a test; a fresh instance per test keeps the runs apart.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void page() {
        // A new activity is set up through resume for each test, so each view has a live window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void shown(View view) {
        activity.setContentView(view);
        // Idling runs the layout posted by setContentView; without it RecyclerView has no children
        // to click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TYCommonActionSheet sheet() {
        // Each call builds a new sheet; the option listener records "position option" and cancel
        // records "cancel".
        return new TYCommonActionSheet.Builder(activity)
                .setTitle("Pick one")
                .setOptions(List.<CharSequence>of("A", "B"), (s, position, option) -> heard.add(position + " " + option))
                .setOnCancelListener(s -> heard.add("cancel"))
                .create();
    }

    @Test
    public void anActionSheetReportsTheTappedOptionOrItsCancel() {
        sheet().show();
        // The dialog's content is laid out only after the looper idles, so the option rows exist.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Pick one", ((TextView) dialog.findViewById(R.id.titleView)).getText().toString());
        RecyclerView options = dialog.findViewById(R.id.optionsView);
        assertEquals("B", ((TextView) options.getChildAt(1)).getText().toString());
        // Tapping row 1 reports "1 B" and also dismisses the sheet.
        options.getChildAt(1).performClick();
        assertEquals(List.of("1 B"), heard);
        assertFalse(dialog.isShowing());

        sheet().show();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel button goes to the cancel listener, not the option listener; idling lets the
        // cancel's posted work run before the check.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1 B", "cancel"), heard);
    }

    @Test
    public void anActionSheetWithItsOwnTitleIsShownAgain() {
        TextView title = new TextView(activity);
        // A caller-supplied title view replaces the default title, and a null option listener is
        // accepted.
        TYCommonActionSheet.Builder builder = new TYCommonActionSheet.Builder(activity).setTitleView(title)
                .setOptions(List.<CharSequence>of("A"), null);
        builder.show();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        // A view can have only one parent, so showing again needs the title released from the
        // dismissed dialog; the check proves it ends up first in the new content layout.
        builder.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(title, ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.contentLayout)).getChildAt(0));
    }

    @Test
    public void aListPopoverReportsTheTappedOption() {
        TYCommonListPopover popover = new TYCommonListPopover(activity);
        popover.setOptions(new String[]{"Living room", "Bedroom"});
        popover.setItemClickListener((position, name) -> heard.add(position + " " + name));
        shown(popover);
        RecyclerView rows = popover.findViewById(R.id.rcv);
        ImageView icon = rows.getChildAt(0).findViewById(R.id.iv_icon);
        // Rows show an icon by default.
        assertNotNull(icon.getDrawable());
        // Clicking row 1 reports its position and name, "1 Bedroom".
        rows.getChildAt(1).performClick();
        assertEquals(List.of("1 Bedroom"), heard);

        popover.setIconVisible(false);
        // After hiding icons, the idle lets the rows bind again so the icon reads GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.iv_icon).getVisibility());
    }

    @Test
    public void aVerifyCodeViewKeepsTheCodeInItsCellsAndDeleteTakesTheLast() {
        TYConmonVerifyCodeView code = new TYConmonVerifyCodeView(activity);
        shown(code);
        code.setInputCompleteListener(new InputCompleteListener() {
            @Override
            public void inputComplete() {
                heard.add("+");
            }

            @Override
            public void deleteContent() {
                heard.add("-");
            }
        });
        EditText input = code.getEditText();
        // Each typed text moves into the cells and the field is emptied: "12" then "3" gives
        // "123", with one inputComplete per character, "+++".
        input.setText("12");
        input.setText("3");
        assertEquals("123", code.getInputContent());
        assertEquals("", input.getText().toString());

        // A DEL down and up removes only the last cell and fires deleteContent once: "123" becomes
        // "12" and heard gains "-".
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("12", code.getInputContent());

        // a paste fills the free cells; what doesn't fit is dropped
        input.setText("345678");
        assertEquals("123456", code.getInputContent());
        assertEquals("+++-++++", String.join("", heard));

        code.clearInputContent();
        assertEquals("", code.getInputContent());
    }

    @Test
    public void aWordCountShowsHowManyCharactersAreTyped() {
        TYCommonEditTextWithWordCount box = new TYCommonEditTextWithWordCount(activity);
        shown(box);
        // The limit is set before typing; tv_countnum shows it and tv_num shows the typed count.
        box.setEditTextCountNum(10);
        // Only afterTextChanged records, so heard gets one entry per settled text.
        box.addEditTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                heard.add(s.toString());
            }
        });
        TextView typed = box.findViewById(R.id.tv_num);
        assertEquals("0", typed.getText().toString());
        box.setText("abc");
        assertEquals("3", typed.getText().toString());
        assertEquals("10", ((TextView) box.findViewById(R.id.tv_countnum)).getText().toString());
        // Twelve characters are cut to the limit of 10, "abcdefghij"; the watcher hears only the
        // cut text, never the twelve.
        box.setText("abcdefghijkl");
        assertEquals("10", typed.getText().toString());
        assertEquals("abcdefghij", box.getText());
        assertEquals(List.of("abc", "abcdefghij"), heard);
    }

    @Test
    public void aSearchViewSearchesForWhatIsTyped() {
        TYCommonSearchViewSupernatant search = new TYCommonSearchViewSupernatant(activity);
        shown(search);
        search.setOnSearchListener(text -> heard.add("search " + text));
        search.setSearchClickListener(text -> heard.add("icon " + text));
        TYCommonClearEditText field = search.findViewById(R.id.ty_common_cet_supernatant);
        field.setText("coffee");

        // The keyboard's search action goes to onSearchListener, the search icon's click to
        // setSearchClickListener; both get the field's text.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        search.findViewById(R.id.ty_img_search).performClick();

        assertEquals(List.of("search coffee", "icon coffee"), heard);
        assertEquals("coffee", search.getInputText());
        // getCommonClearEditText hands back the same field the test typed into.
        assertEquals(field, search.getCommonClearEditText());
    }

    @Test
    public void aToastStyleShowsItsIcon() {
        TYCommonToastManager.newBuilder(activity).style(TYCommonToastStyleEnum.SUCCESS).message("Saved").show();
        Toast toast = ShadowToast.getLatestToast();
        LinearLayout view = (LinearLayout) toast.getView();
        ImageView icon = (ImageView) view.getChildAt(0);
        // ContextCompat.getDrawable makes a new Drawable on each call, so the icon is matched by
        // its shared constant state, not by identity.
        assertEquals(ContextCompat.getDrawable(activity, R.drawable.ty_common_toast_success).getConstantState(),
                icon.getDrawable().getConstantState());
        // The toast's own layout puts the icon first and the message second.
        assertEquals("Saved", ((TextView) view.getChildAt(1)).getText().toString());
    }
}
