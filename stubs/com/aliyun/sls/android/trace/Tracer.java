package com.aliyun.sls.android.trace;

import com.aliyun.sls.android.ot.Span;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Aliyun SLS Android SDK (no registry serves it): keeps what it is given, uploads
 * nothing.
 */
public class Tracer {
    public static final List<Span> spans = new CopyOnWriteArrayList<>();

    public static Span startSpan(String name) {
        Span span = new Span(name);
        spans.add(span);
        return span;
    }
}
