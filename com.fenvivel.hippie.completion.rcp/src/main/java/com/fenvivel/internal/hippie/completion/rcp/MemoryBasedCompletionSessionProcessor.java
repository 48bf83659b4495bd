/*
 * Ranks method and constructor proposals by how often they were chosen before, using counts kept
 * in an IMemory, and records accepted choices back into it. startSession must run before process
 * and applied. It captures the receiver and expected types and scores every method or constructor
 * proposal with a positive count. It also ranks those scores on a leaderboard whose size and order
 * come from preferences. process decorates scored proposals and adds relevance by leaderboard
 * position. applied memorizes the accepted call when its types are whitelisted and upload consent
 * rules allow it.
 */
package com.fenvivel.internal.hippie.completion.rcp;

import com.fenvivel.hippie.completion.IMemory;
import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;
import com.fenvivel.internal.hippie.completion.rcp.sort.ILeaderboard;
import com.fenvivel.internal.hippie.completion.rcp.sort.Leaderboard;
import com.fenvivel.woodstock.core.PackageTools;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;

import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.text.java.CompletionProposalComparator;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.recommenders.completion.rcp.IProcessableProposal;
import org.eclipse.recommenders.completion.rcp.IRecommendersCompletionContext;
import org.eclipse.recommenders.completion.rcp.SessionProcessor;
import org.eclipse.recommenders.internal.completion.rcp.SimpleProposalProcessor;
import org.eclipse.recommenders.utils.names.IMethodName;
import org.eclipse.recommenders.utils.rcp.JavaElementResolver;

public class MemoryBasedCompletionSessionProcessor extends SessionProcessor {

    /**
     * The top position (0) gets 40, position 5 gets 35, and position 39 or any lower place gets
     * the floor of 1.
     */
    private static final int MAX_RELEVANCE = 40;

    private final IMemory memory;
    private final JavaElementResolver resolver;
    private final IPreferencesFacade preferences;

    /**
     * This field and the three below it are per-session state, replaced at each startSession.
     */
    private Optional<IType> currentReceiverType;
    private Optional<IType> currentExpectedType;
    private ILeaderboard<ScoredProposal> leaderboard;
    private Map<CompletionProposal, ScoredProposal> scoreMapping;

    public MemoryBasedCompletionSessionProcessor(IMemory memory, IPreferencesFacade preferences,
            JavaElementResolver resolver) {
        this.memory = memory;
        this.resolver = resolver;
        this.preferences = preferences;
    }

    @Override
    public void startSession(IRecommendersCompletionContext context) {
        currentReceiverType = context.getReceiverType();
        currentExpectedType = context.getExpectedType();
        // Capacity comes from the max-proposals preference and ordering from the decorator's
        // comparator, both read at session start.
        leaderboard = new Leaderboard<ScoredProposal>(preferences.getMaxProposals(), preferences.getProposalDecorator()
                .getComparator());
        scoreMapping = Maps.newHashMap();

        // Alphabetical sorting gives a fixed insertion order into the leaderboard, independent of
        // the proposal map's iteration order.
        CompletionProposalComparator comparator = new CompletionProposalComparator();
        comparator.setOrderAlphabetically(true);

        List<IJavaCompletionProposal> sortedProposals = Ordering.from(comparator).sortedCopy(
                context.getProposals().keySet());

        for (IJavaCompletionProposal proposal : sortedProposals) {
            CompletionProposal c = context.getProposals().get(proposal);
            switch (c.getKind()) {
            case CompletionProposal.METHOD_REF:
            case CompletionProposal.METHOD_REF_WITH_CASTED_RECEIVER:
                // Without a receiver type there are no counts to look up, so the loop moves on to
                // the next proposal.
                if (!currentReceiverType.isPresent()) {
                    continue;
                }

                IMethodName method = SignatureTools.getMethodName(c);
                // For example, a method recorded 3 times on a receiver type seen 10 times gives a
                // ScoredProposal built with 3 and 10.
                int methodCount = memory.getMethodCount(currentReceiverType.get(), method);
                int methodTotal = memory.getReceiverTypeCount(currentReceiverType.get());
                // Zero-count methods get neither a score nor a leaderboard place, so process
                // leaves them alone.
                if (methodCount > 0) {
                    ScoredProposal scoredProposal = new ScoredProposal(ScoredProposal.ProposalKind.METHOD_CALL,
                            method, methodCount, methodTotal);
                    leaderboard.add(scoredProposal);
                    // Keyed by the core proposal, which process later gets back from
                    // getCoreProposal to find this score.
                    scoreMapping.put(c, scoredProposal);
                }
                break;
            case CompletionProposal.CONSTRUCTOR_INVOCATION:
                // Constructor counts are looked up by the expected type, so without one the
                // proposal is skipped.
                if (!currentExpectedType.isPresent()) {
                    continue;
                }

                IMethodName constructor = SignatureTools.getMethodName(c);
                int constructorCount = memory.getConstructorCount(currentExpectedType.get(), constructor);
                int constructorTotal = memory.getExpectedTypeCount(currentExpectedType.get());
                // As with methods, only constructors chosen at least once are scored.
                if (constructorCount > 0) {
                    ScoredProposal scoredProposal = new ScoredProposal(ScoredProposal.ProposalKind.CONSTRUCTOR_CALL,
                            constructor, constructorCount, constructorTotal);
                    leaderboard.add(scoredProposal);
                    scoreMapping.put(c, scoredProposal);
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void process(IProcessableProposal proposal) throws Exception {
        // Proposals with no core proposal, or none scored in startSession, keep only the other
        // processors' relevance.
        CompletionProposal c = proposal.getCoreProposal().orNull();
        if (c == null) {
            return;
        }
        ScoredProposal scoredProposal = scoreMapping.get(c);
        if (scoredProposal == null) {
            return;
        }

        switch (c.getKind()) {
        case CompletionProposal.METHOD_REF:
        case CompletionProposal.METHOD_REF_WITH_CASTED_RECEIVER:
            if (!currentReceiverType.isPresent()) {
                // do not process methods if we have no receiver type
                return;
            }
            // The decorator from preferences adjusts the proposal using its score.
            preferences.getProposalDecorator().decorateProposal(proposal, scoredProposal);
            break;
        case CompletionProposal.CONSTRUCTOR_INVOCATION:
            if (!currentExpectedType.isPresent()) {
                return;
            }
            preferences.getProposalDecorator().decorateProposal(proposal, scoredProposal);
            break;
        }

        // Only non-negative positions earn a boost. For example, position 2 adds a processor with
        // 40 - 2 = 38.
        int position = leaderboard.getPosition(scoredProposal);
        if (position >= 0) {
            proposal.getProposalProcessorManager().addProcessor(
                    new SimpleProposalProcessor(Math.max(1, MAX_RELEVANCE - position)));
        }
    }

    @Override
    public void applied(ICompletionProposal proposal) {
        // Only processable proposals expose the core proposal needed to identify the call.
        if (!(proposal instanceof IProcessableProposal)) {
            return;
        }
        IProcessableProposal p = (IProcessableProposal) proposal;
        CompletionProposal c = p.getCoreProposal().orNull();
        if (c == null) {
            return;
        }

        switch (c.getKind()) {
        case CompletionProposal.METHOD_REF:
        case CompletionProposal.METHOD_REF_WITH_CASTED_RECEIVER:
            // A method call is memorized only when a receiver type exists and its package is
            // whitelisted.
            if (currentReceiverType.isPresent()
                    && PackageTools.isWhitelisted(resolver.toRecType(currentReceiverType.get()),
                            preferences.getWhitelistedPackages())) {

                // If the memory uploads data and the user has not consented, nothing is recorded;
                // break leaves the switch.
                if (memory.isUploadingData() && !preferences.isUploadConsented()) {
                    break;
                }

                // Records the accepted method against the session's receiver type.
                memory.memorizeCall(IMemory.UNKNOWN, currentReceiverType.get(), SignatureTools.getMethodName(c));
            }
            break;
        case CompletionProposal.CONSTRUCTOR_INVOCATION:
            // A constructor needs an expected type, and both that type and the constructor's
            // declaring type must be in whitelisted packages.
            if (currentExpectedType.isPresent()
                    && PackageTools.isWhitelisted(resolver.toRecType(currentExpectedType.get()),
                            preferences.getWhitelistedPackages())
                    && PackageTools.isWhitelisted(SignatureTools.getMethodName(c).getDeclaringType(),
                            preferences.getWhitelistedPackages())) {

                if (memory.isUploadingData() && !preferences.isUploadConsented()) {
                    break;
                }

                // Records the accepted constructor against the session's expected type.
                memory.memorizeConstructorInvocation(IMemory.UNKNOWN, currentExpectedType.get(),
                        SignatureTools.getMethodName(c));
            }

            break;

        default:
            break;
        }
    }
}
