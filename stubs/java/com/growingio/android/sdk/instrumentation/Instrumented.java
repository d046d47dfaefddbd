// Stand-in for the GrowingIO analytics SDK, which no registry serves: the marker annotation its
// build-time agent puts on instrumented classes and listener methods.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
