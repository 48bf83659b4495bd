/*
 * Registers one converter in the injected CamelContext that turns a RememberedProposal or a List
 * into an InputStream over its JSON text, written by the shared Gson and encoded as UTF-8. The
 * registration happens in the constructor, so the conversions exist as soon as the injector has
 * built this object.
 */
package com.fenvivel.woodstock.core.camel;

import com.fenvivel.woodstock.core.RememberedProposal;
import com.fenvivel.woodstock.core.gson.JsonSupport;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.apache.camel.TypeConverter;
import org.apache.camel.support.TypeConverterSupport;

/**
 * Prepares the CamelContext for the routes: events (written to files) and batches of events (POSTed) become JSON.
 */
public class CamelConfigurator {

    @Inject
    public CamelConfigurator(CamelContext context) {
        TypeConverter toJson = new TypeConverterSupport() {
            @Override
            public <T> T convertTo(Class<T> type, Exchange exchange, Object value) {
                byte[] json = JsonSupport.gson.toJson(value).getBytes(StandardCharsets.UTF_8);
                // Both registrations target InputStream, so the cast holds for every call routed
                // here.
                return type.cast(new ByteArrayInputStream(json));
            }
        };
        context.getTypeConverterRegistry().addTypeConverter(InputStream.class, RememberedProposal.class, toJson);
        context.getTypeConverterRegistry().addTypeConverter(InputStream.class, List.class, toJson);
    }
}
