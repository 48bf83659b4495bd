/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.completion.rcp;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.CompletionContext;
import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.compiler.CharOperation;
import org.eclipse.jdt.internal.codeassist.InternalCompletionContext;
import org.eclipse.jdt.internal.codeassist.complete.CompletionOnMemberAccess;
import org.eclipse.jdt.internal.codeassist.complete.CompletionOnQualifiedNameReference;
import org.eclipse.jdt.internal.compiler.ast.ASTNode;
import org.eclipse.jdt.internal.compiler.lookup.Binding;
import org.eclipse.jdt.internal.compiler.lookup.ReferenceBinding;
import org.eclipse.jdt.internal.compiler.lookup.TypeBinding;
import org.eclipse.jdt.internal.compiler.lookup.VariableBinding;
import org.eclipse.jdt.ui.text.java.CompletionProposalCollector;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jdt.ui.text.java.JavaContentAssistInvocationContext;
import org.eclipse.recommenders.completion.rcp.IRecommendersCompletionContext;

/** Runs JDT's code completion at the invocation offset and keeps each UI proposal with its core proposal. */
public class RecommendersCompletionContext implements IRecommendersCompletionContext {

    private final IJavaProject project;
    private final Map<IJavaCompletionProposal, CompletionProposal> proposals = Maps.newLinkedHashMap();
    private CompletionContext coreContext;

    public RecommendersCompletionContext(JavaContentAssistInvocationContext context) {
        ICompilationUnit cu = context.getCompilationUnit();
        project = context.getProject();
        final Map<IJavaCompletionProposal, CompletionProposal> created = Maps.newHashMap();
        CompletionProposalCollector collector = new CompletionProposalCollector(cu) {
            @Override
            public void acceptContext(CompletionContext completionContext) {
                super.acceptContext(completionContext);
                coreContext = completionContext;
            }

            @Override
            protected IJavaCompletionProposal createJavaCompletionProposal(CompletionProposal proposal) {
                IJavaCompletionProposal javaProposal = super.createJavaCompletionProposal(proposal);
                created.put(javaProposal, proposal);
                return javaProposal;
            }
        };
        collector.setInvocationContext(context);
        collector.setRequireExtendedContext(true);
        collector.setAllowsRequiredProposals(CompletionProposal.CONSTRUCTOR_INVOCATION, CompletionProposal.TYPE_REF,
                true);
        collector.setAllowsRequiredProposals(CompletionProposal.ANONYMOUS_CLASS_CONSTRUCTOR_INVOCATION,
                CompletionProposal.TYPE_REF, true);
        try {
            cu.codeComplete(context.getInvocationOffset(), collector, new NullProgressMonitor());
        } catch (JavaModelException e) {
            return;
        }
        for (IJavaCompletionProposal proposal : collector.getJavaCompletionProposals()) {
            if (created.containsKey(proposal)) {
                proposals.put(proposal, created.get(proposal));
            }
        }
    }

    @Override
    public Optional<IType> getReceiverType() {
        if (!(coreContext instanceof InternalCompletionContext) || !coreContext.isExtended()) {
            return Optional.absent();
        }
        ASTNode node = ((InternalCompletionContext) coreContext).getCompletionNode();
        Binding receiver = null;
        if (node instanceof CompletionOnMemberAccess) {
            receiver = ((CompletionOnMemberAccess) node).actualReceiverType;
        } else if (node instanceof CompletionOnQualifiedNameReference) {
            receiver = ((CompletionOnQualifiedNameReference) node).binding;
            if (receiver instanceof VariableBinding) {
                receiver = ((VariableBinding) receiver).type;
            }
        }
        if (!(receiver instanceof TypeBinding) || !(((TypeBinding) receiver).erasure() instanceof ReferenceBinding)) {
            return Optional.absent();
        }
        ReferenceBinding type = (ReferenceBinding) ((TypeBinding) receiver).erasure();
        return findType(CharOperation.toString(type.getPackage().compoundName),
                String.valueOf(type.qualifiedSourceName()));
    }

    @Override
    public Optional<IType> getExpectedType() {
        if (coreContext == null || coreContext.getExpectedTypesSignatures() == null) {
            return Optional.absent();
        }
        String signature = Signature.getTypeErasure(String.valueOf(coreContext.getExpectedTypesSignatures()[0]));
        return findType(Signature.getSignatureQualifier(signature), Signature.getSignatureSimpleName(signature));
    }

    private Optional<IType> findType(String packageName, String typeQualifiedName) {
        try {
            return Optional.fromNullable(project.findType(packageName, typeQualifiedName));
        } catch (JavaModelException e) {
            return Optional.absent();
        }
    }

    @Override
    public Map<IJavaCompletionProposal, CompletionProposal> getProposals() {
        return proposals;
    }
}
