/*
 * Turns JDT method and constructor completion proposals into VmMethodName instances by assembling
 * a VM-style descriptor: the erased declaring type, a dot, the method name or <init>, the erased
 * parameter list and the return type. Type variables and capture wildcards become
 * java.lang.Object, and array dimensions are kept. The signature text comes from
 * InternalCompletionProposal's originalSignature field, read by reflection, when that field is
 * reachable and non-null, and otherwise from getSignature.
 */
package com.fenvivel.internal.hippie.completion.rcp;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.internal.codeassist.InternalCompletionProposal;
import org.eclipse.recommenders.utils.names.IMethodName;
import org.eclipse.recommenders.utils.names.VmMethodName;

public class SignatureTools {

    // Descriptor for java.lang.Object
    private static final String OBJECT = "Ljava/lang/Object;";

    /** Use reflection to get hold of the original signature. */
    private static Field fOriginalSignature;

    // Use reflection to get the field
    static {
        try {
            // If the lookup fails, the field stays null and canUseReflection then reports false,
            // so getSignature is used instead.
            fOriginalSignature = InternalCompletionProposal.class.getDeclaredField("originalSignature");
            fOriginalSignature.setAccessible(true);
        } catch (Exception ignore) {
        }
    }

    public static IMethodName getMethodName(CompletionProposal proposal) {
        // Only the three kinds below are accepted; any other kind makes checkArgument throw
        // IllegalArgumentException.
        switch (proposal.getKind()) {
        case CompletionProposal.METHOD_REF:
        case CompletionProposal.METHOD_REF_WITH_CASTED_RECEIVER:
            return getMethodNameForMethods(proposal);
        case CompletionProposal.CONSTRUCTOR_INVOCATION:
            return getMethodNameForConstructors(proposal);
        default:
            Preconditions.checkArgument(false);
            return null;
        }
    }

    private static IMethodName getMethodNameForMethods(CompletionProposal proposal) {
        Preconditions.checkArgument(proposal.getKind() == CompletionProposal.METHOD_REF
                || proposal.getKind() == CompletionProposal.METHOD_REF_WITH_CASTED_RECEIVER);
        StringBuilder builder = new StringBuilder();

        // Example: declaring signature Ljava.util.List; with name add and method signature (TE;)Z
        // gives Ljava/util/List.add(Ljava/lang/Object;)Z.
        builder.append(getDeclarationSignature(proposal));
        builder.append('.');
        builder.append(proposal.getName());
        String methodSignature = getSignature(proposal);
        builder.append(getParameters(methodSignature));
        builder.append(getReturnType(methodSignature));

        String vmMethodName = builder.toString();
        return VmMethodName.get(vmMethodName);
    }

    private static IMethodName getMethodNameForConstructors(CompletionProposal proposal) {
        Preconditions.checkArgument(proposal.getKind() == CompletionProposal.CONSTRUCTOR_INVOCATION);
        StringBuilder builder = new StringBuilder();

        builder.append(getDeclarationSignature(proposal));
        // Constructors always get the <init> name and a void return V, whatever return part the
        // signature holds.
        builder.append(".<init>");
        String methodSignature = getSignature(proposal);
        builder.append(getParameters(methodSignature));
        builder.append("V");

        String vmMethodName = builder.toString();
        return VmMethodName.get(vmMethodName);
    }

    private static String getDeclarationSignature(CompletionProposal proposal) {
        char[] declarationSignature = proposal.getDeclarationSignature();
        // Erasure drops type arguments, so Ljava.util.Map<TK;TV;>; becomes Ljava.util.Map;. The
        // trailing semicolon is then cut and dots become slashes, giving Ljava/util/Map, so the
        // descriptor is expected to end with ';'.
        declarationSignature = Signature.getTypeErasure(declarationSignature);
        return new String(declarationSignature, 0, declarationSignature.length - 1).replace('.', '/');
    }

    @VisibleForTesting
    protected static String getParameters(String methodSignature) {
        // With no parameters the result is just ().
        String[] parameters = Signature.getParameterTypes(methodSignature);
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        if (parameters.length > 0) {
            for (int i = 0; i < parameters.length; i++) {
                // just take the erasure
                String param = Signature.getTypeErasure(parameters[i]);
                String paramBaseType = Signature.getElementType(param);
                // convert to VM type
                param = param.replace('.', '/');
                // replace wildcard and type variable information with Object
                if (isWildcardCapture(paramBaseType) || isTypeParameter(paramBaseType)) {
                    int dimensions = Signature.getArrayCount(param);
                    param = StringUtils.repeat('[', dimensions) + OBJECT;
                }

                builder.append(param);
            }
        }
        builder.append(")");
        return builder.toString();
    }

    private static String getSignature(CompletionProposal proposal) {
        try {
            // Reflection errors are swallowed below, so any failure or a null field value falls
            // back to the proposal's public signature.
            if (canUseReflection(proposal)) {
                char[] s = (char[]) fOriginalSignature.get(proposal);
                if (s != null) {
                    return String.valueOf(s);
                }
            }
        } catch (Exception ignore) {
        }
        return String.valueOf(proposal.getSignature());
    }

    private static boolean canUseReflection(CompletionProposal proposal) {
        if (proposal instanceof InternalCompletionProposal && fOriginalSignature != null
                && fOriginalSignature.isAccessible()) {
            return true;
        } else {
            return false;
        }
    }

    @VisibleForTesting
    protected static String getReturnType(String methodSignature) {
        // find return type (everything after the parameter closing brace ")" and
        // before the optional exception types, which start with '^')
        int returnTypeStart = methodSignature.indexOf(")") + 1;

        // Example: (I)TT;^Ljava.io.IOException; yields TT;, a type variable, so the result is
        // Ljava/lang/Object;. For ()[Ljava.lang.String; one dimension is kept, giving
        // [Ljava/lang/String;.
        int returnTypeEnd = methodSignature.indexOf("^", returnTypeStart);
        char[] returnType = methodSignature
                .substring(returnTypeStart, returnTypeEnd != -1 ? returnTypeEnd : methodSignature.length())
                .toCharArray();
        String returnTypeErasure = new String(Signature.getTypeErasure(returnType));
        String returnBaseType = Signature.getElementType(returnTypeErasure);
        int dimensions = Signature.getArrayCount(returnTypeErasure);
        // convert to VM type
        returnBaseType = returnBaseType.replace('.', '/');
        // type parameter or wildcard instantiation -> replace by java.lang.Object
        if (isWildcardCapture(returnBaseType) || isTypeParameter(returnBaseType)) {
            returnBaseType = OBJECT;
        }
        return StringUtils.repeat('[', dimensions) + returnBaseType;
    }

    /**
     * Only the first character is tested, so the argument must be non-empty.
     */
    private static boolean isWildcardCapture(String param) {
        if (param.charAt(0) == Signature.C_CAPTURE) {
            return true;
        }
        return false;
    }

    private static boolean isTypeParameter(String param) {
        if (param.charAt(0) == Signature.C_TYPE_VARIABLE) {
            return true;
        }
        return false;
    }

}
