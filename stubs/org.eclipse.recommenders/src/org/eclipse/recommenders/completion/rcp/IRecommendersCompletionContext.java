/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.completion.rcp;

import com.google.common.base.Optional;

import java.util.Map;

import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;

/** One content-assist request: JDT's proposals and the types around the cursor. */
public interface IRecommendersCompletionContext {

    /** The static type of the expression before the dot, e.g. {@code java.util.List} for {@code l.}. */
    Optional<IType> getReceiverType();

    /** The type expected at the cursor, e.g. {@code java.util.List} for {@code List<String> m = new }. */
    Optional<IType> getExpectedType();

    Map<IJavaCompletionProposal, CompletionProposal> getProposals();
}
