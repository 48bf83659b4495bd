/*
 * Drives content assist in real Java editors through the Workbench helpers, then checks how
 * applied proposals change ranking, labels and memory counts. Preferences go through the facade
 * from the injection service. The @Before method resets the memory and relevance-indicator ids
 * before every test. Any other setting a test changes, such as max proposals, memory id or upload
 * consent, is set inside that test. Each test opens an editor on a new compilation unit, applies
 * proposals with Editor.apply, and then calls complete() again or reads a memory directly.
 */
package com.fenvivel.hippie.completion.rcp.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jdt.core.IType;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.recommenders.injection.InjectionService;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Before;
import org.junit.Test;

import com.google.inject.Key;
import com.google.inject.name.Names;

import com.fenvivel.hippie.completion.IMemory;
import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;

/** Ranked, labelled completion that learns from applied proposals (Hippie). */
public class CompletionTest {

    /**
     * Looked up again before each test. Values stored through it take effect on the next
     * complete() call, which the first test relies on when it switches the indicator between two
     * completions.
     */
    private IPreferencesFacade preferences;

    @Before
    public void hippieWithSimpleLabels() {
        // Other tests change the memory id, so both ids are reset here rather than left over from
        // a previous test; with indicator 0 the labels end in "count/total", as the assertions
        // below show.
        preferences = InjectionService.getInstance().requestInstance(IPreferencesFacade.class);
        preferences.storeMemoryId(0);
        preferences.storeRelevanceIndicatorId(0);
    }

    @Test
    public void appliedMethodsGoToTheTopWithTheirCounts() throws Exception {
        // The source stops right after "l.", so completion offers members of a java.util.List
        // receiver; Editor adds the closing braces after the caret.
        Workbench.Editor editor = new Workbench.Editor("Methods.java", "package demo;\nclass Methods { void m() {\n"
                + "java.util.List<String> l = new java.util.ArrayList<String>(); l.");
        // Two size() and one isEmpty() make three applied calls on List, which gives the 2/3 and
        // 1/3 suffixes checked below.
        editor.apply("size()");
        editor.apply("size()");
        editor.apply("isEmpty()");

        List<ICompletionProposal> proposals = editor.complete();
        assertEquals("size() : int - List - 2/3", Workbench.label(proposals.get(0)));
        assertEquals("isEmpty() : boolean - List - 1/3", Workbench.label(proposals.get(1)));
        // The third proposal was never applied, so its label carries no "/3" count.
        assertFalse(Workbench.label(proposals.get(2)).contains("/3"));

        // Indicator 1 shows the bare count (" 2 ") instead of a fraction, and max proposals 1
        // leaves a single top place.
        preferences.storeRelevanceIndicatorId(1);
        preferences.storeMaxProposals(1);
        proposals = editor.complete();
        // Restored to 7, the value Restore Defaults writes, before any assertion runs, so a
        // failing assertion cannot leave the limit at 1 for later tests.
        preferences.storeMaxProposals(7);
        assertEquals("size() : int - List -  2 ", Workbench.label(proposals.get(0)));
        // With one place, isEmpty() loses second position but still shows its count of 1.
        assertFalse("only one place", Workbench.label(proposals.get(1)).startsWith("isEmpty()"));
        assertTrue(Workbench.label(Workbench.find(proposals, "isEmpty()")).endsWith(" 1 "));
    }

    @Test
    public void typesOutsideTheWhitelistAreNotMemorized() throws Exception {
        // Own is in package demo, outside the whitelisted packages, so applying own() leaves its
        // label without a count.
        Workbench.Editor editor = new Workbench.Editor("Own.java", "package demo;\nclass Own { void own() {}\n"
                + "void m() { new Own().");
        editor.apply("own()");

        assertEquals("own() : void - Own", Workbench.label(Workbench.find(editor.complete(), "own()")));
    }

    @Test
    public void uploadingAsksForConsentUntilGiven() throws Exception {
        // Makes sure the local server is listening before the memory id that uploads is selected.
        Receiver.get();
        // With memory id 2 and consent cleared, applying a proposal opens the consent dialog that
        // applyAnswering counts.
        preferences.storeMemoryId(2);
        preferences.storeUploadConsent(false);
        IMemory hippie = InjectionService.getInstance().getInjector()
                .getInstance(Key.get(IMemory.class, Names.named("hippie")));
        // ArrayList() is applied where a Collection is expected, so the count is read for
        // Collection, not ArrayList.
        IType collection = Workbench.javaProject().findType("java.util.Collection");
        Workbench.Editor editor = new Workbench.Editor("Consent.java", "package demo;\nclass Consent { void m() {\n"
                + "java.util.Collection<String> c = new ArrayL");

        // Cancel: one dialog, nothing memorized. OK: a dialog again and one use counted. Once
        // consent is given, no dialog opens and the count reaches 2.
        assertEquals(1, applyAnswering(editor, "Cancel"));
        assertEquals(0, hippie.getExpectedTypeCount(collection));
        assertEquals(1, applyAnswering(editor, "OK"));
        assertEquals(1, hippie.getExpectedTypeCount(collection));
        assertEquals("asked once only", 0, applyAnswering(editor, "Cancel"));
        assertEquals(2, hippie.getExpectedTypeCount(collection));
    }

    /** Applies ArrayList() and answers the consent dialogs that open meanwhile; returns how many opened. */
    private int applyAnswering(Workbench.Editor editor, final String answer) throws Exception {
        final Display display = Display.getCurrent();
        // One-element arrays let the anonymous Runnable change these locals.
        final int[] dialogs = { 0 };
        final boolean[] applying = { true };
        // timerExec runs on the UI thread, so this only fires while events are dispatched during
        // apply, for example by the dialog's own event loop; it then repeats every 100 ms.
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                // Once apply has returned, the chain stops rescheduling itself.
                if (!applying[0]) {
                    return;
                }
                for (Shell shell : display.getShells()) {
                    // Matching on the exact title leaves other visible shells alone.
                    if (shell.isVisible() && "Hippie Completion is about to send data".equals(shell.getText())) {
                        dialogs[0]++;
                        Workbench.click(shell, answer, true);
                    }
                }
                display.timerExec(100, this);
            }
        });
        editor.apply("ArrayList()");
        // Cleared only after apply returns, so a dialog opened late in apply is still answered.
        applying[0] = false;
        return dialogs[0];
    }

    @Test
    public void appliedConstructorGoesToTheTop() throws Exception {
        // "new Arr" asks for constructors; after one apply, ArrayList() must come first with a 1/1
        // count.
        Workbench.Editor editor = new Workbench.Editor("Constructors.java", "package demo;\nclass Constructors { void m() {\n"
                + "java.util.List<String> m = new Arr");
        editor.apply("ArrayList()");

        String first = Workbench.label(editor.complete().get(0));
        // The label is the failure message, so a failure shows what came first.
        assertTrue(first, first.startsWith("ArrayList()") && first.endsWith(" - 1/1"));
    }
}
