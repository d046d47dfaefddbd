package com.growingio.agent.compile;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.objectweb.asm.commons.Method;

final class InstrumentHelper {
	private final GeneratorAdapter mv;

	InstrumentHelper(GeneratorAdapter mv) {
		this.mv = mv;
	}

	// Calls the hook with the receiver (null in a static method) and the method's own arguments.
	void invokeHook(MethodSignature hook) {
		if ((mv.getAccess() & Opcodes.ACC_STATIC) != 0)
			mv.visitInsn(Opcodes.ACONST_NULL);
		else
			mv.loadThis();
		mv.loadArgs();
		mv.invokeStatic(Type.getObjectType(hook.getClassName()),
				new Method(hook.getMethodName(), hook.getMethodDesc()));
	}
}
