/*
 * Base of the applied proposals. Each object carries a message id, the user's e-mail address and
 * an artifact coordinate, while subclasses report their packages through the static getPackages
 * helper. That helper collects into a hash set, so a package named by several types appears once,
 * an array counts by its base type, and primitive types add nothing. For example, a method int
 * size(String[]) declared on java.util.List, used on a List receiver, adds just java/util and
 * java/lang.
 */
package com.fenvivel.woodstock.core;

import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import org.eclipse.recommenders.utils.names.IMethodName;
import org.eclipse.recommenders.utils.names.IPackageName;
import org.eclipse.recommenders.utils.names.ITypeName;
import org.sonatype.aether.artifact.Artifact;

/**
 * An applied proposal as it is sent to the Woodstock server.
 */
public abstract class RememberedProposal {

    /**
     * A fresh random UUID is drawn per object, so two proposals with equal data still get
     * different ids.
     */
    private final String messageID = UUID.randomUUID().toString();
    private final String userEMail;
    private final Artifact receiverCoordinate;

    protected RememberedProposal(String userEMail, Artifact receiverCoordinate) {
        this.userEMail = userEMail;
        this.receiverCoordinate = receiverCoordinate;
    }

    public String getMessageID() {
        return messageID;
    }

    /**
     * The packages of all types that this proposal names.
     */
    public abstract Collection<IPackageName> getTouchedPackages();

    protected static Collection<IPackageName> getPackages(ITypeName type, IMethodName method) {
        Set<IPackageName> packages = Sets.newHashSet();
        addPackage(packages, type);
        addPackage(packages, method.getDeclaringType());
        addPackage(packages, method.getReturnType());
        for (ITypeName parameterType : method.getParameterTypes()) {
            addPackage(packages, parameterType);
        }
        return packages;
    }

    private static void addPackage(Set<IPackageName> packages, ITypeName type) {
        if (type.isArrayType()) {
            type = type.getArrayBaseType();
        }
        if (!type.isPrimitiveType()) {
            packages.add(type.getPackage());
        }
    }
}
