/*
 * Tests the ranking, labelling and sharing helpers in isolation, building their inputs directly.
 * The inputs are scored proposals from scored(), raw JDT signatures, VM type and package names,
 * fresh LocalMemory instances, and one proposal wrapped by ProcessableProposalFactory. Only the
 * memory test touches the workspace, where it takes IType handles for List and Set from the shared
 * demo project. The other tests need no editor or project.
 */
package com.fenvivel.internal.hippie.completion.rcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.internal.ui.text.java.JavaCompletionProposal;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.recommenders.completion.rcp.IProcessableProposal;
import org.eclipse.recommenders.internal.completion.rcp.proposals.ProcessableProposalFactory;
import org.eclipse.recommenders.utils.names.IMethodName;
import org.eclipse.recommenders.utils.names.IPackageName;
import org.eclipse.recommenders.utils.names.VmMethodName;
import org.eclipse.recommenders.utils.names.VmPackageName;
import org.eclipse.recommenders.utils.names.VmTypeName;
import org.junit.Test;

import com.fenvivel.hippie.completion.CombinedMemories;
import com.fenvivel.hippie.completion.IMemory;
import com.fenvivel.hippie.completion.LocalMemory;
import com.fenvivel.internal.hippie.completion.rcp.decoration.HeatmapProposalDecorator;
import com.fenvivel.internal.hippie.completion.rcp.sort.Leaderboard;
import com.fenvivel.woodstock.core.PackageTools;
import com.fenvivel.hippie.completion.rcp.tests.Workbench;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

/** The rules that ranking, labelling and sharing rest on. */
public class RulesTest {

    private static final IMethodName SIZE = VmMethodName.get("Ljava/util/List.size()I");
    private static final IMethodName CLEAR = VmMethodName.get("Ljava/util/List.clear()V");

    /**
     * Every scored proposal has the same method and the same 10, so only the count can set them
     * apart.
     */
    private static ScoredProposal scored(int count) {
        return new ScoredProposal(ScoredProposal.ProposalKind.METHOD_CALL, SIZE, count, 10);
    }

    @Test
    public void leaderboardPositionsShareTiesAndStopAtTheSize() {
        ScoredProposal first = scored(5), tie1 = scored(3), tie2 = scored(3), last = scored(1);
        // Three places under natural order; the entries are added out of order to show the
        // leaderboard orders them itself.
        Leaderboard<ScoredProposal> leaderboard = new Leaderboard<ScoredProposal>(3, Ordering.natural());
        leaderboard.addAll(ImmutableList.of(last, tie2, first, tie1));

        // Tied entries share position 1, and the fourth entry falls outside the three places and
        // gets -1.
        assertEquals(0, leaderboard.getPosition(first));
        assertEquals(1, leaderboard.getPosition(tie1));
        assertEquals(1, leaderboard.getPosition(tie2));
        assertEquals("beyond the size", -1, leaderboard.getPosition(last));
    }

    @Test
    public void signaturesAreErasedToVmNames() {
        assertEquals("(Ljava/util/List;[Ljava/lang/Object;I)",
                SignatureTools.getParameters("(Ljava.util.List<Ljava.lang.String;>;[TT;I)V"));
        assertEquals("()", SignatureTools.getParameters("()V"));
        // The type variable E erases to Object.
        assertEquals("Ljava/lang/Object;", SignatureTools.getReturnType("(I)TE;"));
        // Generic arguments and the ^ throws part are removed.
        assertEquals("Ljava/util/Map;",
                SignatureTools.getReturnType("()Ljava.util.Map<TK;TV;>;^Ljava.io.IOException;"));
        // A capture of an unbounded wildcard ("!*") erases to Object.
        assertEquals("Ljava/lang/Object;", SignatureTools.getReturnType("()!*"));
        // Array dimensions are kept, also around an erased type variable.
        assertEquals("[[Ljava/lang/String;", SignatureTools.getReturnType("(Ljava.lang.String;)[[Ljava.lang.String;"));
        assertEquals("[Ljava/lang/Object;", SignatureTools.getReturnType("()[TT;"));
    }

    @Test
    public void whitelistCoversSubpackagesOnlyAtPackageBoundaries() {
        List<IPackageName> whitelist = ImmutableList.<IPackageName> of(VmPackageName.get("java"));

        // java covers java itself and its subpackages, but not javafx, which only shares the
        // prefix, and not a type in the default package.
        assertTrue(PackageTools.isWhitelisted(VmTypeName.get("Ljava/util/List"), whitelist));
        assertTrue(PackageTools.isWhitelisted(VmTypeName.get("Ljava/Foo"), whitelist));
        assertFalse(PackageTools.isWhitelisted(VmTypeName.get("Ljavafx/scene/Node"), whitelist));
        assertFalse(PackageTools.isWhitelisted(VmTypeName.get("LFoo"), whitelist));
        // Every listed package must be covered; a single demo entry makes the result false.
        assertTrue(PackageTools.areAllWhitelisted(ImmutableList.<IPackageName> of(VmPackageName.get("java/util"),
                VmPackageName.get("java/lang")), whitelist));
        assertFalse(PackageTools.areAllWhitelisted(ImmutableList.<IPackageName> of(VmPackageName.get("java/util"),
                VmPackageName.get("demo")), whitelist));
    }

    @Test
    public void memoriesCountPerTypeAndCombineBySum() throws Exception {
        IJavaProject project = Workbench.javaProject();
        IType list = project.findType("java.util.List"), set = project.findType("java.util.Set");
        // first holds two size() calls on List and one clear() on Set; second holds one clear() on
        // List and one constructor entry for List.
        LocalMemory first = new LocalMemory(), second = new LocalMemory();
        first.memorizeCall(IMemory.UNKNOWN, list, SIZE);
        first.memorizeCall(IMemory.UNKNOWN, list, SIZE);
        first.memorizeCall(IMemory.UNKNOWN, set, CLEAR);
        second.memorizeCall(IMemory.UNKNOWN, list, CLEAR);
        second.memorizeConstructorInvocation(IMemory.UNKNOWN, list, SIZE);
        IMemory combined = new CombinedMemories(first, second);

        // The receiver count includes every call on List whatever the method, but not the call on
        // Set.
        assertEquals(2, first.getReceiverTypeCount(list));
        assertEquals(2, first.getMethodCount(list, SIZE));
        assertEquals(0, first.getMethodCount(list, CLEAR));
        // Calls do not count toward the expected-type count.
        assertEquals(0, first.getExpectedTypeCount(list));
        // The combined counts are sums, here 2 + 1 = 3, while clear() and the constructor come
        // only from second.
        assertEquals(3, combined.getReceiverTypeCount(list));
        assertEquals(1, combined.getMethodCount(list, CLEAR));
        assertEquals(1, combined.getConstructorCount(list, SIZE));
        // Neither local memory uploads, and the combination reports false.
        assertFalse(combined.isUploadingData());
    }

    @Test
    public void heatmapLabelsShortenLargeCounts() {
        // 999 is shown as it is; 1999 becomes 1k, dropping the remainder rather than rounding;
        // 2000001 becomes 2m.
        assertEquals("x -  999 ", heatmapLabel(999));
        assertEquals("x -  1k ", heatmapLabel(1999));
        assertEquals("x -  2m ", heatmapLabel(2000001));
    }

    private static String heatmapLabel(int count) {
        // A bare JavaCompletionProposal with display string "x" and relevance 0 is wrapped so the
        // decorator has a label to extend.
        IProcessableProposal proposal = new ProcessableProposalFactory().create(
                new JavaCompletionProposal("x", 0, 0, null, new StyledString("x"), 0),
                CompletionProposal.create(CompletionProposal.METHOD_REF, 0), Collections.emptyList());
        new HeatmapProposalDecorator().decorateProposal(proposal,
                new ScoredProposal(ScoredProposal.ProposalKind.METHOD_CALL, SIZE, count, count * 2));
        return proposal.getDisplayString();
    }
}
