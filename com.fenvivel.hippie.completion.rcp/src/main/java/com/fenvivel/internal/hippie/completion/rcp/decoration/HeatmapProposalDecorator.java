/*
 * Shows a proposal's usage count as a short label colored by how count compares with total, and
 * ranks proposals by count. decorateProposal registers a processor that appends the label when the
 * display string is built. calculateCluster turns count and total into a level from 1 to 10 that
 * sets the colors. Both it and the comparator round counts with toCanonical.
 */
package com.fenvivel.internal.hippie.completion.rcp.decoration;

import com.fenvivel.internal.hippie.completion.rcp.ScoredProposal;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Ordering;

import java.util.Comparator;

import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.recommenders.completion.rcp.IProcessableProposal;
import org.eclipse.recommenders.completion.rcp.ProposalProcessor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class HeatmapProposalDecorator implements IProposalDecorator {

    private static final int ONE_K = 1000;
    private static final int ONE_M = 1000 * 1000;

    @Override
    public void decorateProposal(final IProcessableProposal proposal, final ScoredProposal scoredProposal) {
        Optional<CompletionProposal> coreProposal = proposal.getCoreProposal();
        if (!coreProposal.isPresent()) {
            return;
        }

        final int count = scoredProposal.getCount();
        final int total = scoredProposal.getTotal();
        final String label = String.format(" %s ", generateShortLabel(count));

        proposal.getProposalProcessorManager().addProcessor(new ProposalProcessor() {

            @Override
            public void modifyDisplayString(StyledString displayString) {
                displayString.append(" - " + label);
                SimpleStyler expertStyler = new SimpleStyler(calculateForegroundColor(count, total),
                        calculateBackgroundColor(count, total));
                // Styles only the padded label, not the separator; the colors are computed here,
                // so this needs a thread with a current Display.
                displayString.setStyle(displayString.length() - label.length(), label.length(), expertStyler);

            }

        });
    }

    /**
     * Truncates rather than rounds: 999 gives "999", 12345 gives "12k", 2500000 gives "2m".
     */
    private String generateShortLabel(int value) {
        if (value < ONE_K) {
            return Integer.toString(value);
        }
        if (value < ONE_M) {
            return Integer.toString(value / ONE_K) + "k";
        }
        return Integer.toString(value / ONE_M) + "m";
    }

    private Color calculateForegroundColor(int count, int total) {
        Display display = Display.getCurrent();
        if (display == null) {
            throw new IllegalStateException("what to do here?");
        }
        
        // The float arguments pick SWT's RGB(hue, saturation, brightness) constructor, so this is
        // white for clusters above 4 and black otherwise.
        if (calculateCluster(count, total) > 4) {
            return new Color(display, new RGB(0f, 0f, 1f));
        } else {
            return new Color(display, new RGB(0f, 0f, 0f));
        }
    }

    private Color calculateBackgroundColor(int count, int total) {
        Display display = Display.getCurrent();
        if (display == null) {
            throw new IllegalStateException("what to do here?");
        }
        // Also the HSB constructor: hue 0 with saturation 0.1 per cluster, from faint red at 1 to
        // full red at 10.
        return new Color(display, new RGB(0, 0.1f * calculateCluster(count, total), 1));

    }

    /**
     * The threshold shrinks to about three quarters each pass; for total 100 and count 50 it goes
     * 75, 55, 40, giving 8. A total of 0 gives 10.
     */
    private int calculateCluster(int count, int total) {
        int comp = total;
        for (int i = 0; i < 10; i++) {
            comp = toCanonical(comp / 2 + comp / 4);
            if (count >= comp) {
                return 10 - i;
            }
        }
        return 1;
    }

    /**
     * Highest canonical count comes first, so counts of 12100 and 12900 tie.
     */
    @Override
    public Comparator<ScoredProposal> getComparator() {
        return Ordering.natural().reverse().onResultOf(new Function<ScoredProposal, Integer>() {
            @Override
            public Integer apply(ScoredProposal input) {
                int count = input.getCount();
                return toCanonical(count);
            }
        });
    }

    /**
     * Counts under 1000, negatives included, stay as they are.
     */
    private static int toCanonical(int count) {
        if (count < ONE_K) {
            return count;
        }
        if (count < ONE_M) {
            return (count / ONE_K) * ONE_K;
        }
        return (count / ONE_M) * ONE_M;
    }
}
