/*
 * Keeps counts of accepted completions only in this object's memory, with no upload. Two maps go
 * from VM type name to a multiset of method names: one for method calls and one for constructors.
 * The memorize methods create the multiset for a type on first use and then add one occurrence.
 * Count queries return either the multiset size, as the total for the type, or the count of one
 * name; an unseen type gives 0. The artifact coordinate is ignored throughout.
 */
package com.fenvivel.hippie.completion;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Maps;
import com.google.common.collect.Multiset;

import java.util.Map;

import org.eclipse.jdt.core.IType;
import org.eclipse.recommenders.utils.names.IMethodName;
import org.eclipse.recommenders.utils.names.ITypeName;
import org.eclipse.recommenders.utils.names.VmTypeName;
import org.sonatype.aether.artifact.Artifact;

public class LocalMemory implements IMemory {

    /**
     * Both maps start empty and only grow, since no entry is ever removed.
     */
    private Map<ITypeName, Multiset<IMethodName>> appliedMethods = Maps.newHashMap();
    private Map<ITypeName, Multiset<IMethodName>> appliedConstructors = Maps.newHashMap();

    public LocalMemory() {}

    @Override
    public void memorizeCall(final Artifact receiverCoordinate, final IType receiverType,
            final IMethodName method) {
        ITypeName receiverTypeName = getTypeName(receiverType);
        // The first call for a type creates an empty multiset, so the add below never sees null.
        if (!appliedMethods.containsKey(receiverTypeName)) {
            appliedMethods.put(receiverTypeName, HashMultiset.<IMethodName> create());
        }
        appliedMethods.get(receiverTypeName).add(method);
    }

    @Override
    public int getReceiverTypeCount(IType receiverType) {
        ITypeName receiverTypeName = getTypeName(receiverType);
        Multiset<IMethodName> methodCounts = appliedMethods.get(receiverTypeName);
        // size() counts occurrences, not distinct methods: after toString twice and equals once,
        // the result is 3.
        return (methodCounts == null) ? 0 : methodCounts.size();
    }

    @Override
    public int getMethodCount(final IType receiverType, final IMethodName methodName) {
        ITypeName receiverTypeName = getTypeName(receiverType);
        Multiset<IMethodName> methodCounts = appliedMethods.get(receiverTypeName);
        // count() gives 0 for a method never added to a type that does have entries.
        return (methodCounts == null) ? 0 : methodCounts.count(methodName);
    }

    private ITypeName getTypeName(IType type) {
        StringBuilder builder = new StringBuilder();
        // Uses the same name building as CrowdSourcedMemory, so both memories key types alike: 'L'
        // followed by the slash-separated fully qualified name.
        builder.append('L').append(type.getFullyQualifiedName().replace('.', '/'));
        return VmTypeName.get(builder.toString());
    }

    @Override
    public boolean isUploadingData() {
        return false;
    }

    @Override
    public void memorizeConstructorInvocation(Artifact receiverCoordinate, IType expectedType,
            IMethodName constructorName) {
        ITypeName expectedTypeName = getTypeName(expectedType);
        // Mirrors memorizeCall, but stores into the constructor map, so constructor counts never
        // mix with method counts.
        if (!appliedConstructors.containsKey(expectedTypeName)) {
            appliedConstructors.put(expectedTypeName, HashMultiset.<IMethodName> create());
        }
        appliedConstructors.get(expectedTypeName).add(constructorName);
    }

    @Override
    public int getConstructorCount(IType expectedType, IMethodName constructorName) {
        ITypeName expectedTypeName = getTypeName(expectedType);
        Multiset<IMethodName> constructorCounts = appliedConstructors.get(expectedTypeName);
        return (constructorCounts == null) ? 0 : constructorCounts.count(constructorName);
    }

    @Override
    public int getExpectedTypeCount(IType expectedType) {
        ITypeName expectedTypeName = getTypeName(expectedType);
        Multiset<IMethodName> constructorCounts = appliedConstructors.get(expectedTypeName);
        // As for methods, the total is every recorded constructor occurrence for the type,
        // duplicates included.
        return (constructorCounts == null) ? 0 : constructorCounts.size();
    }
}
