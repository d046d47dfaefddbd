/*
 * Holds one method as class, name and descriptor, and converts it from and to the
 * "<class>.<method>:<descriptor>" text of the rules. Equal field values make equal signatures, so
 * instances can serve as keys of hash sets such as the rewriter's registered methods.
 */
package com.growingio.agent.compile;

// A method as the rules name it: "<class>.<method>:<descriptor>", the class in internal form,
// e.g. "android/app/Dialog.show:()V".
final class MethodSignature {
	private final String className;
	private final String methodName;
	private final String methodDesc;

	MethodSignature(String className, String methodName, String methodDesc) {
		this.className = className;
		this.methodName = methodName;
		this.methodDesc = methodDesc;
	}

	/**
	 * Splits at the first '.', which in an internal class name can only be the method separator,
	 * and at the first ':' after it; text that lacks either mark is rejected with a
	 * ClassNotFoundException carrying the whole text.
	 */
	static MethodSignature parse(String signature) throws ClassNotFoundException {
		int dot = signature.indexOf('.');
		int colon = signature.indexOf(':', dot);
		if (dot < 0 || colon < 0)
			throw new ClassNotFoundException(signature);
		return new MethodSignature(signature.substring(0, dot),
				signature.substring(dot + 1, colon), signature.substring(colon + 1));
	}

	String getClassName() {
		return className;
	}

	String getMethodName() {
		return methodName;
	}

	String getMethodDesc() {
		return methodDesc;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MethodSignature))
			return false;
		MethodSignature other = (MethodSignature) o;
		return className.equals(other.className) && methodName.equals(other.methodName)
				&& methodDesc.equals(other.methodDesc);
	}

	@Override
	public int hashCode() {
		// Combines the three field hashes, the same fields equals compares, so equal signatures
		// land in the same bucket.
		return (className.hashCode() * 31 + methodName.hashCode()) * 31 + methodDesc.hashCode();
	}

	@Override
	public String toString() {
		// Gives back the form that parse reads, so parsing this text yields an equal signature.
		return className + "." + methodName + ":" + methodDesc;
	}
}
