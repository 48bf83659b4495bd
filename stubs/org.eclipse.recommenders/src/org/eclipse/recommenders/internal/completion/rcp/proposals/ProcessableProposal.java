/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.completion.rcp.proposals;

import com.google.common.base.Optional;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension3;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension5;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.recommenders.completion.rcp.IProcessableProposal;
import org.eclipse.recommenders.completion.rcp.ProposalProcessorManager;
import org.eclipse.recommenders.completion.rcp.SessionProcessor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * A JDT proposal as its session processors see it: relevance and display string come from its proposal processors;
 * applying it applies the JDT proposal and tells the session processors.
 */
public class ProcessableProposal implements IProcessableProposal, ICompletionProposalExtension,
        ICompletionProposalExtension2, ICompletionProposalExtension3, ICompletionProposalExtension5,
        ICompletionProposalExtension6 {

    private final IJavaCompletionProposal delegate;
    private final CompletionProposal coreProposal;
    private final List<SessionProcessor> sessionProcessors;
    private final ProposalProcessorManager processorManager = new ProposalProcessorManager();

    public ProcessableProposal(IJavaCompletionProposal delegate, CompletionProposal coreProposal,
            List<SessionProcessor> sessionProcessors) {
        this.delegate = delegate;
        this.coreProposal = coreProposal;
        this.sessionProcessors = sessionProcessors;
    }

    @Override
    public Optional<CompletionProposal> getCoreProposal() {
        return Optional.fromNullable(coreProposal);
    }

    @Override
    public ProposalProcessorManager getProposalProcessorManager() {
        return processorManager;
    }

    @Override
    public int getRelevance() {
        return processorManager.getRelevance(delegate.getRelevance());
    }

    @Override
    public StyledString getStyledDisplayString() {
        StyledString original = delegate instanceof ICompletionProposalExtension6
                ? ((ICompletionProposalExtension6) delegate).getStyledDisplayString()
                : new StyledString(delegate.getDisplayString());
        return processorManager.getDisplayString(original);
    }

    @Override
    public String getDisplayString() {
        return getStyledDisplayString().getString();
    }

    private void applied() {
        for (SessionProcessor processor : sessionProcessors) {
            processor.applied(this);
        }
    }

    @Override
    public void apply(IDocument document) {
        delegate.apply(document);
        applied();
    }

    @Override
    public void apply(IDocument document, char trigger, int offset) {
        ((ICompletionProposalExtension) delegate).apply(document, trigger, offset);
        applied();
    }

    @Override
    public void apply(ITextViewer viewer, char trigger, int stateMask, int offset) {
        if (delegate instanceof ICompletionProposalExtension2) {
            ((ICompletionProposalExtension2) delegate).apply(viewer, trigger, stateMask, offset);
        } else {
            delegate.apply(viewer.getDocument());
        }
        applied();
    }

    @Override
    public Point getSelection(IDocument document) {
        return delegate.getSelection(document);
    }

    @Override
    public String getAdditionalProposalInfo() {
        return delegate.getAdditionalProposalInfo();
    }

    @Override
    public Object getAdditionalProposalInfo(IProgressMonitor monitor) {
        return delegate instanceof ICompletionProposalExtension5
                ? ((ICompletionProposalExtension5) delegate).getAdditionalProposalInfo(monitor)
                : delegate.getAdditionalProposalInfo();
    }

    @Override
    public Image getImage() {
        return delegate.getImage();
    }

    @Override
    public IContextInformation getContextInformation() {
        return delegate.getContextInformation();
    }

    @Override
    public boolean isValidFor(IDocument document, int offset) {
        return ((ICompletionProposalExtension) delegate).isValidFor(document, offset);
    }

    @Override
    public char[] getTriggerCharacters() {
        return delegate instanceof ICompletionProposalExtension
                ? ((ICompletionProposalExtension) delegate).getTriggerCharacters() : null;
    }

    @Override
    public int getContextInformationPosition() {
        return delegate instanceof ICompletionProposalExtension
                ? ((ICompletionProposalExtension) delegate).getContextInformationPosition() : -1;
    }

    @Override
    public void selected(ITextViewer viewer, boolean smartToggle) {
        if (delegate instanceof ICompletionProposalExtension2) {
            ((ICompletionProposalExtension2) delegate).selected(viewer, smartToggle);
        }
    }

    @Override
    public void unselected(ITextViewer viewer) {
        if (delegate instanceof ICompletionProposalExtension2) {
            ((ICompletionProposalExtension2) delegate).unselected(viewer);
        }
    }

    @Override
    public boolean validate(IDocument document, int offset, DocumentEvent event) {
        return delegate instanceof ICompletionProposalExtension2
                && ((ICompletionProposalExtension2) delegate).validate(document, offset, event);
    }

    @Override
    public IInformationControlCreator getInformationControlCreator() {
        return delegate instanceof ICompletionProposalExtension3
                ? ((ICompletionProposalExtension3) delegate).getInformationControlCreator() : null;
    }

    @Override
    public CharSequence getPrefixCompletionText(IDocument document, int completionOffset) {
        return delegate instanceof ICompletionProposalExtension3
                ? ((ICompletionProposalExtension3) delegate).getPrefixCompletionText(document, completionOffset)
                : null;
    }

    @Override
    public int getPrefixCompletionStart(IDocument document, int completionOffset) {
        return delegate instanceof ICompletionProposalExtension3
                ? ((ICompletionProposalExtension3) delegate).getPrefixCompletionStart(document, completionOffset)
                : completionOffset;
    }
}
