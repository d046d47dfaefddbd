package com.growingio.agent.compile;

import com.growingio.a.a.a.a;

abstract class ClassInstrumentVisitor extends a {

	protected final InstrumentHelper helper = new InstrumentHelper(this);

	protected final String className;

	protected ClassInstrumentVisitor(final com.growingio.a.a.r cv, final int access,
			final String name, final String superName) {
		// 327680 is the ASM5 api level
		super(327680, cv, access, name, superName);
		this.className = name;
	}

	@Override
	public void b() {
		// The marker type is added before delegating the end-of-class callback, while the class
		// can still take new entries.
		super.a(com.growingio.a.a.u_2.c(InstrumentedClass.class), false);
		super.b();
	}
}
