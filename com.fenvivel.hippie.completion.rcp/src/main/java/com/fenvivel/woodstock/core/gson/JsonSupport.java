/*
 * Builds the single static Gson, whose adapters write package, type and method names and artifacts
 * as plain JSON strings and read them back through each type's own factory or constructor. The
 * adapters are registered for whole type hierarchies, so any implementation of these interfaces
 * uses them. Complex map-key serialization sends map keys of these types through the same
 * adapters.
 */
package com.fenvivel.woodstock.core.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.eclipse.recommenders.utils.names.IMethodName;
import org.eclipse.recommenders.utils.names.IPackageName;
import org.eclipse.recommenders.utils.names.ITypeName;
import org.eclipse.recommenders.utils.names.VmMethodName;
import org.eclipse.recommenders.utils.names.VmPackageName;
import org.eclipse.recommenders.utils.names.VmTypeName;
import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;

/**
 * The one Gson of Hippie and Woodstock: names are written as their identifiers, artifacts as their coordinates.
 */
public class JsonSupport {

    public static final Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
            .registerTypeHierarchyAdapter(IPackageName.class, new StringAdapter<IPackageName>() {
                @Override
                protected IPackageName parse(String value) {
                    return VmPackageName.get(value);
                }
            }).registerTypeHierarchyAdapter(ITypeName.class, new StringAdapter<ITypeName>() {
                @Override
                protected ITypeName parse(String value) {
                    return VmTypeName.get(value);
                }
            }).registerTypeHierarchyAdapter(IMethodName.class, new StringAdapter<IMethodName>() {
                @Override
                protected IMethodName parse(String value) {
                    return VmMethodName.get(value);
                }
            }).registerTypeHierarchyAdapter(Artifact.class, new StringAdapter<Artifact>() {
                @Override
                protected Artifact parse(String value) {
                    // DefaultArtifact parses the coordinate text and throws
                    // IllegalArgumentException when it does not have the expected shape.
                    return new DefaultArtifact(value);
                }
            }).create();

    /**
     * Writes a value as its string form and reads it back with {@link #parse(String)}.
     */
    private abstract static class StringAdapter<T> extends TypeAdapter<T> {

        protected abstract T parse(String value);

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            // A null value becomes JSON null; otherwise the text is toString. So for values to
            // round-trip, each parse here must accept what toString gives for its type.
            out.value(value == null ? null : value.toString());
        }

        @Override
        public T read(JsonReader in) throws IOException {
            // nextString takes a string or number token and throws IllegalStateException on any
            // other token, JSON null included.
            return parse(in.nextString());
        }
    }
}
