/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.utils.names;

import java.util.ArrayList;
import java.util.List;

public class VmMethodName extends VmName implements IMethodName {

    /**
     * Each call makes a new instance, unlike Code Recommenders, which keeps one shared instance
     * per identifier; VmName.equals compares identifiers, so use equals rather than ==.
     */
    public static VmMethodName get(String identifier) {
        return new VmMethodName(identifier);
    }

    private VmMethodName(String identifier) {
        super(identifier);
    }

    @Override
    public ITypeName getDeclaringType() {
        String identifier = getIdentifier();
        return VmTypeName.get(identifier.substring(0, identifier.lastIndexOf('.', identifier.indexOf('('))));
    }

    @Override
    public ITypeName[] getParameterTypes() {
        String identifier = getIdentifier();
        String parameters = identifier.substring(identifier.indexOf('(') + 1, identifier.indexOf(')'));
        List<ITypeName> types = new ArrayList<ITypeName>();
        for (int start = 0; start < parameters.length();) {
            int end = endOfType(parameters, start);
            types.add(toTypeName(parameters.substring(start, end)));
            start = end;
        }
        return types.toArray(new ITypeName[types.size()]);
    }

    @Override
    public ITypeName getReturnType() {
        return toTypeName(getIdentifier().substring(getIdentifier().indexOf(')') + 1));
    }

    private static int endOfType(String descriptors, int start) {
        int end = start;
        while (descriptors.charAt(end) == '[') {
            end++;
        }
        return descriptors.charAt(end) == 'L' ? descriptors.indexOf(';', end) + 1 : end + 1;
    }

    private static ITypeName toTypeName(String descriptor) {
        return VmTypeName.get(descriptor.endsWith(";") ? descriptor.substring(0, descriptor.length() - 1) : descriptor);
    }
}
