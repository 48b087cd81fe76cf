/*
 * An unchangeable holder built once and read by HttpRequestAsyncTask; it keeps the references it
 * is given. params may be null, which sends no fields. parser may be null, which gives a null
 * result alongside the raw text.
 */
package com.brameria.hnmedical.video.network;

import java.util.Map;

/**
 * One request to the backend: the endpoint, its form fields and the parser of the answer.
 */
public class Request {

    private final ServerInterfaceDefinition serverInterfaceDefinition;
    private final Map<String, String> params;
    private final BaseParser<?> parser;

    public Request(ServerInterfaceDefinition serverInterfaceDefinition, Map<String, String> params, BaseParser<?> parser) {
        this.serverInterfaceDefinition = serverInterfaceDefinition;
        this.params = params;
        this.parser = parser;
    }

    public ServerInterfaceDefinition getServerInterfaceDefinition() {
        return serverInterfaceDefinition;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public BaseParser<?> getParser() {
        return parser;
    }
}
