/*
 * Filter that never rewrites bytes and only decides exclusion, by looking up a class's internal
 * name in one static set shared by all instances.
 */
package com.growingio.agent.compile;

import java.lang.instrument.IllegalClassFormatException;
import java.security.ProtectionDomain;
import java.util.HashSet;

final class ExcludedClassFilter implements TransformFilter {
	private static HashSet<String> excludedClasses = new ExcludedClassSet();

	@Override
	public byte[] transform(ClassLoader loader, String className,
			Class<?> classBeingRedefined, ProtectionDomain protectionDomain,
			byte[] classfileBuffer) throws IllegalClassFormatException {
		// Returning null tells the instrumentation framework to leave the class unchanged.
		return null;
	}

	@Override
	public boolean isExcluded(Class<?> clazz) {
		// Exclusion is decided by the type's internal name, looked up in the static set.
		org.objectweb.asm.Type type = org.objectweb.asm.Type.getType(clazz);
		return excludedClasses.contains(type.getInternalName());
	}
}
