/*
 * An applied method proposal kept with its receiver type. Its touched packages are those of that
 * type and of the method's declaring, return and parameter types, gathered by the helper in
 * RememberedProposal.
 */
package com.fenvivel.woodstock.core;

import java.util.Collection;

import org.eclipse.recommenders.utils.names.IMethodName;
import org.eclipse.recommenders.utils.names.IPackageName;
import org.eclipse.recommenders.utils.names.ITypeName;
import org.sonatype.aether.artifact.Artifact;

/**
 * A method applied on a receiver type.
 */
public class RememberedCallProposal extends RememberedProposal {

    private final ITypeName receiverType;
    private final IMethodName method;

    public RememberedCallProposal(String userEMail, Artifact receiverCoordinate, ITypeName receiverType,
            IMethodName method) {
        super(userEMail, receiverCoordinate);
        this.receiverType = receiverType;
        this.method = method;
    }

    @Override
    public Collection<IPackageName> getTouchedPackages() {
        return getPackages(receiverType, method);
    }
}
