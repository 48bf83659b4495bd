package com.fenvivel.hippie.completion.rcp.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.recommenders.injection.InjectionService;
import org.junit.Before;
import org.junit.Test;

import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;

/** Ranked, labelled completion that learns from applied proposals (Hippie). */
public class CompletionTest {

    private IPreferencesFacade preferences;

    @Before
    public void hippieWithSimpleLabels() {
        preferences = InjectionService.getInstance().requestInstance(IPreferencesFacade.class);
        preferences.storeMemoryId(0);
        preferences.storeRelevanceIndicatorId(0);
    }

    @Test
    public void appliedMethodsGoToTheTopWithTheirCounts() throws Exception {
        Workbench.Editor editor = new Workbench.Editor("Methods.java", "package demo;\nclass Methods { void m() {\n"
                + "java.util.List<String> l = new java.util.ArrayList<String>(); l.");
        editor.apply("size()");
        editor.apply("size()");
        editor.apply("isEmpty()");

        List<ICompletionProposal> proposals = editor.complete();
        assertEquals("size() : int - List - 2/3", Workbench.label(proposals.get(0)));
        assertEquals("isEmpty() : boolean - List - 1/3", Workbench.label(proposals.get(1)));
        assertFalse(Workbench.label(proposals.get(2)).contains("/3"));
    }

    @Test
    public void appliedConstructorGoesToTheTop() throws Exception {
        Workbench.Editor editor = new Workbench.Editor("Constructors.java", "package demo;\nclass Constructors { void m() {\n"
                + "java.util.List<String> m = new Arr");
        editor.apply("ArrayList()");

        assertTrue(Workbench.label(editor.complete().get(0)), Workbench.label(editor.complete().get(0)).startsWith("ArrayList()"));
        assertTrue(Workbench.label(editor.complete().get(0)).endsWith(" - 1/1"));
    }
}
