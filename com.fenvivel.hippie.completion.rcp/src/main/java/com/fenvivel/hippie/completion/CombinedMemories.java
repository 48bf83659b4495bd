/*
 * Fans every memory operation out to a fixed array of delegate memories. Each memorize call
 * forwards the same arguments to every delegate in array order. Count queries return the sum of
 * all delegates' counts. The upload check is true as soon as any delegate reports uploading. The
 * array is stored as passed when the object is built.
 */
package com.fenvivel.hippie.completion;

import com.google.inject.Inject;

import org.eclipse.jdt.core.IType;
import org.eclipse.recommenders.utils.names.IMethodName;
import org.sonatype.aether.artifact.Artifact;

public class CombinedMemories implements IMemory {

    /**
     * With an empty array, all counts are 0, memorize calls do nothing and isUploadingData returns
     * false.
     */
    private final IMemory[] memories;

    @Inject
    public CombinedMemories(IMemory... memories) {
        this.memories = memories;
    }

    @Override
    public void memorizeCall(final Artifact receiverCoordinate, final IType receiverType,
            final IMethodName method) {
        // An exception from one delegate ends the loop, so later delegates do not record the call.
        for (IMemory memory : memories) {
            memory.memorizeCall(receiverCoordinate, receiverType, method);
        }
    }

    @Override
    public int getReceiverTypeCount(final IType receiverType) {
        int receiverTypeCount = 0;
        // Counts are added, so a delegate reporting 3 and another reporting 40 give 43 for the
        // same type.
        for (IMemory memory : memories) {
            receiverTypeCount += memory.getReceiverTypeCount(receiverType);
        }
        return receiverTypeCount;
    }

    @Override
    public int getMethodCount(final IType receiverType, final IMethodName methodName) {
        int methodCount = 0;
        for (IMemory memory : memories) {
            methodCount += memory.getMethodCount(receiverType, methodName);
        }
        return methodCount;
    }

    @Override
    public boolean isUploadingData() {
        for (IMemory memory : memories) {
            // Stops at the first delegate that uploads, so later delegates are not asked.
            if (memory.isUploadingData()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void memorizeConstructorInvocation(Artifact receiverCoordinate, IType expectedType,
            IMethodName constructorName) {
        for (IMemory memory : memories) {
            memory.memorizeConstructorInvocation(receiverCoordinate, expectedType,
                    constructorName);
        }
    }

    @Override
    public int getExpectedTypeCount(IType expectedType) {
        int expectedTypeCount = 0;
        for (IMemory memory : memories) {
            expectedTypeCount += memory.getExpectedTypeCount(expectedType);
        }
        return expectedTypeCount;
    }

    @Override
    public int getConstructorCount(IType expectedType, IMethodName constructorName) {
        int constructorCount = 0;
        for (IMemory memory : memories) {
            constructorCount += memory.getConstructorCount(expectedType, constructorName);
        }
        return constructorCount;
    }

}
