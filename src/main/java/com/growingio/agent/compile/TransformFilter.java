/*
 * A class file transformer that also says which loaded classes it handles itself.
 */
package com.growingio.agent.compile;

import java.lang.instrument.ClassFileTransformer;

interface TransformFilter extends ClassFileTransformer {

	boolean isExcluded(Class<?> clazz);
}
