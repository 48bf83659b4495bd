/*
 * Opens the Hippie and Sharing pages through PreferencesUtil without blocking, then changes their
 * widgets as a user would with the Workbench helpers. After Apply and Close, it reads the stored
 * values back through the preferences facade. Each test then reopens its page, presses Restore
 * Defaults and applies again, which checks the defaults and leaves the preferences at their
 * defaults for other tests. Widgets are found by type and creation order, so the indexes used here
 * depend on each page's layout.
 */
package com.fenvivel.hippie.completion.rcp.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.recommenders.injection.InjectionService;
import org.eclipse.recommenders.utils.names.VmPackageName;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;
import com.fenvivel.internal.hippie.completion.rcp.preferences.PreferencesConstants;

/** The Hippie and Sharing pages, opened as Window > Preferences opens them. */
public class PreferencePagesTest {

    /**
     * Reads back what the pages store when Apply and Close is pressed.
     */
    private final IPreferencesFacade preferences = InjectionService.getInstance().requestInstance(
            IPreferencesFacade.class);

    /**
     * Without setBlockOnOpen(false), open() would run the dialog's event loop until it closed and
     * the test would never get past it.
     */
    private static Shell open(String pageId) {
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), pageId, null, null);
        dialog.setBlockOnOpen(false);
        dialog.open();
        return dialog.getShell();
    }

    @Test
    public void hippiePageStoresAndRestoresDefaults() {
        Shell shell = open(PreferencesConstants.HIPPIE_PREFERENCES_PAGE_ID);
        // The first link on the page must name the Sharing page by its menu path.
        String link = Workbench.widgets(shell, Link.class).get(0).getText();
        assertTrue(link, link.contains("Java > Editor > Content Assist > Hippie > Sharing"));
        // Index 0 in both combos and 3 in the spinner differ from the defaults checked later (2, 1
        // and 7), so a stored value can be told from a default.
        Workbench.widgets(shell, Combo.class).get(0).select(0);
        Workbench.widgets(shell, Combo.class).get(1).select(0);
        Workbench.widgets(shell, Spinner.class).get(0).setSelection(3);
        // Passing true checks the box before its Selection event is sent.
        Workbench.click(shell, "Enable Subwords matching", true);
        Workbench.click(shell, "Apply and Close", true);

        assertEquals(0, preferences.getMemoryId());
        assertEquals(0, preferences.getRelevanceIndicatorId());
        assertEquals(3, preferences.getMaxProposals());
        assertTrue(preferences.isEnableSubwords());

        shell = open(PreferencesConstants.HIPPIE_PREFERENCES_PAGE_ID);
        // Restore Defaults only resets the widgets; the values are stored by the Apply and Close
        // that follows.
        Workbench.click(shell, "Restore Defaults", true);
        Workbench.click(shell, "Apply and Close", true);
        assertEquals(2, preferences.getMemoryId());
        assertEquals(1, preferences.getRelevanceIndicatorId());
        assertEquals(7, preferences.getMaxProposals());
        assertFalse(preferences.isEnableSubwords());
    }

    @Test
    public void sharingPageRefusesAnInvalidEMailAndRestoresDefaults() {
        Shell shell = open(PreferencesConstants.SHARING_PREFERENCES_PAGE_ID);
        for (Label label : Workbench.widgets(shell, Label.class)) {
            assertFalse("the prize draw is over", label.getText().contains("prize draw"));
        }
        // The table lists the 10 default whitelisted packages, with java.* in row 2.
        Table table = Workbench.widgets(shell, Table.class).get(0);
        assertEquals(10, table.getItemCount());
        TableItem java = table.getItem(2);
        assertEquals("java.*", java.getText());
        java.setChecked(false);
        // setChecked sends no event, so the Selection event with detail CHECK that SWT sends for a
        // user's toggle is sent by hand.
        Event check = new Event();
        check.item = java;
        check.detail = SWT.CHECK;
        table.notifyListeners(SWT.Selection, check);
        Workbench.widgets(shell, Spinner.class).get(0).setSelection(3);
        Workbench.widgets(shell, Spinner.class).get(1).setSelection(6);
        // The address field is searched for only under the check box's parent; "user@" is an
        // incomplete address.
        Button enableEMail = Workbench.click(shell, "Send my e-mail address:", true);
        Text eMail = Workbench.widgets(enableEMail.getParent(), Text.class).get(0);
        eMail.setText("user@");
        Workbench.click(shell, "Apply and Close", true);
        // An invalid address must keep the dialog open.
        assertFalse("OK refused", shell.isDisposed());

        eMail.setText("someone@example.org");
        Workbench.click(shell, "Apply and Close", true);
        // A valid address lets Apply and Close dispose the shell.
        assertTrue(shell.isDisposed());
        assertEquals(3, preferences.getQueueSize());
        assertEquals(6, preferences.getTimeout());
        assertEquals("someone@example.org", preferences.getUserId());
        assertTrue(preferences.isEnableUserId());
        // Unchecking java.* leaves 9 of the 10 packages.
        assertEquals(9, preferences.getWhitelistedPackages().size());
        assertFalse(preferences.getWhitelistedPackages().contains(VmPackageName.get("java")));

        shell = open(PreferencesConstants.SHARING_PREFERENCES_PAGE_ID);
        Workbench.click(shell, "Restore Defaults", true);
        Workbench.click(shell, "Apply and Close", true);
        // Defaults: queue size 10, timeout 15, e-mail sending off, and all 10 packages whitelisted
        // again.
        assertEquals(10, preferences.getQueueSize());
        assertEquals(15, preferences.getTimeout());
        assertFalse(preferences.isEnableUserId());
        assertEquals(10, preferences.getWhitelistedPackages().size());
    }
}
