package com.aliyun.sls.android.ot;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Aliyun SLS Android SDK (no registry serves it): keeps what it is given, uploads
 * nothing.
 */
public class Span {
    public enum StatusCode {
        UNSET, OK, ERROR
    }

    public final String name;
    public final long start = System.currentTimeMillis();
    public long end;
    public String traceId;
    public String spanId;
    public StatusCode status = StatusCode.UNSET;
    public String statusMessage;
    public final List<Object> attributes = new ArrayList<>();
    public final List<Resource> resources = new ArrayList<>();

    public Span(String name) {
        this.name = name;
    }

    public Span addAttribute(Object... attributes) {
        this.attributes.addAll(Arrays.asList(attributes));
        return this;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setSpanId(String spanId) {
        this.spanId = spanId;
    }

    public String getSpanId() {
        return spanId;
    }

    public Span addResource(Resource resource) {
        resources.add(resource);
        return this;
    }

    public void setStatus(StatusCode status) {
        this.status = status;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Only the end time is stamped here, while in the SLS SDK ending a span also passes it on to
     * be exported.
     */
    public void end() {
        end = System.currentTimeMillis();
    }
}
