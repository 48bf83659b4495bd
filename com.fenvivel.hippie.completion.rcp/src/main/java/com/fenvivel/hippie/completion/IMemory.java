package com.fenvivel.hippie.completion;

import org.eclipse.jdt.core.IType;
import org.eclipse.recommenders.utils.names.IMethodName;
import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;

/**
 * Remembers applied method and constructor calls, used to improve completions.
 */
public interface IMemory {

    /**
     * Coordinate to pass when a receiver's maven gav is not known, so the coordinate parameters
     * below never need to be null. The string uses DefaultArtifact's colon-separated
     * group:artifact:version form. As an interface constant, this one instance is shared by every
     * implementation and caller.
     */
    public static final Artifact UNKNOWN = new DefaultArtifact("unknown:unknown:0.0.0");

    /**
     * Called when the given method was called on the specified expected receiver type and we should
     * memorize the method call.
     * 
     * @param receiverCoordinate
     *            maven gav or "unknown", never <code>null</code>
     * @param expectedReceiverType
     *            the expected type, never <code>null</code>
     * @param methodCalled
     *            the called method, never <code>null</code>
     */
    void memorizeCall(Artifact receiverCoordinate, IType expectedReceiverType,
            IMethodName methodCalled);

    /**
     * Called when the given constructor was called on a expected subtype and we should memorize the
     * constructor call!
     * 
     * @param receiverCoordinate
     *            maven gav or "unknown", never <code>null</code>
     * @param expectedType
     *            the expected type, never <code>null</code>
     * @param constructorName
     *            the Constructor, never <code>null</code>
     */
    public void memorizeConstructorInvocation(Artifact receiverCoordinate,
            IType expectedType, IMethodName constructorName);

    /**
     * Number of calls on this expected receiver type. The number of calls can give you an idea of
     * how "trustworthy" this information is.
     * 
     * @param receiverType
     *            never <code>null</code>
     * 
     * @return the number of previous calls
     */
    int getReceiverTypeCount(IType receiverType);

    /**
     * Returns the number of constructor calls on the expected or subtype.
     * 
     * @param expectedType
     *            never <code>null</code>
     * @return the total number of calls for this expected type
     */
    int getExpectedTypeCount(IType expectedType);

    /**
     * The number of previous calls for a specific method an expected receiver type.
     * 
     * @param receiverType
     *            never <code>null</code>
     * @param methodName
     *            the method that was used on the receiver type, never <code>null</code>
     * @return the number of previous calls
     */
    int getMethodCount(IType receiverType, IMethodName methodName);

    /**
     * Returns the number of previous calls for a specific constructor with an formal type.
     * 
     * @param formalType
     *            never <code>null</code>
     * @param constructorName
     *            never <code>null</code>
     * @return the number of calls
     */
    int getConstructorCount(IType formalType, IMethodName constructorName);

    /**
     * Is the user uploading information?
     * 
     * @return <code>true</code> if the system is uploading data to some internal or external
     *         storage. otherwise <code>false</code>
     */
    boolean isUploadingData();
}
