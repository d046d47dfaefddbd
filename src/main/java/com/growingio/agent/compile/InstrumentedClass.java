package com.growingio.agent.compile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// The mark the rewriter leaves on each method it has instrumented (kept in the class file only).
@Retention(RetentionPolicy.CLASS)
@interface InstrumentedClass {
}
