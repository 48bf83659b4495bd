/*
 * An applied constructor proposal kept with the type expected where it was used. Its touched
 * packages are those of that type and of the constructor's declaring, return and parameter types.
 */
package com.fenvivel.woodstock.core;

import java.util.Collection;

import org.eclipse.recommenders.utils.names.IMethodName;
import org.eclipse.recommenders.utils.names.IPackageName;
import org.eclipse.recommenders.utils.names.ITypeName;
import org.sonatype.aether.artifact.Artifact;

/**
 * A constructor applied where an expected type was wanted.
 */
public class RememberedConstructorProposal extends RememberedProposal {

    private final ITypeName expectedType;
    private final IMethodName constructorName;

    public RememberedConstructorProposal(String userEMail, Artifact receiverCoordinate, ITypeName expectedType,
            IMethodName constructorName) {
        // The artifact, named receiverCoordinate here too, is stored by the base class together
        // with the user's e-mail address.
        super(userEMail, receiverCoordinate);
        this.expectedType = expectedType;
        this.constructorName = constructorName;
    }

    @Override
    public Collection<IPackageName> getTouchedPackages() {
        return getPackages(expectedType, constructorName);
    }
}
