/*
 * Abstract ASM AdviceAdapter base that tags each visited method with an InstrumentedClass
 * annotation and gives subclasses a shared InstrumentHelper.
 */
package com.growingio.agent.compile;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.AdviceAdapter;

abstract class ClassInstrumentVisitor extends AdviceAdapter {

	protected final InstrumentHelper helper = new InstrumentHelper(this);

	protected final String className;

	protected ClassInstrumentVisitor(final org.objectweb.asm.MethodVisitor cv, final int access,
			final String name, final String superName) {
		super(Opcodes.ASM5, cv, access, name, superName);
		this.className = name;
	}

	@Override
	public void visitCode() {
		// ASM needs annotations visited before visitCode, so this comes ahead of
		// super.visitCode(); false makes the annotation invisible at runtime.
		super.visitAnnotation(org.objectweb.asm.Type.getDescriptor(InstrumentedClass.class), false);
		super.visitCode();
	}
}
