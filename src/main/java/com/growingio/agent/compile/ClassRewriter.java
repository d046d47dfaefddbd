package com.growingio.agent.compile;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.Method;

// Rewrites a class by the rules of TransformConfig: a method with entry hooks calls them first; a call
// with a wrapper or a replacement becomes a call of that static method, which takes the receiver
// first. Each method so changed is marked with InstrumentedClass.
class ClassRewriter implements Instrumenter {
	private static final String VDS_AGENT = "com/growingio/android/sdk/agent/VdsAgent.class";
	private static final Set<String> excludedClasses = new ExcludedClassSet();
	final Object lock = new Object();
	boolean active;
	private final TransformConfig config;
	private final InstrumentationLogger logger;
	// Finds the analytics agent and the class files of call owners.
	private final ClassLoader loader;
	private final Set<MethodSignature> registered = new HashSet<MethodSignature>();

	ClassRewriter(TransformConfig config, InstrumentationLogger logger, ClassLoader loader) {
		this.config = config;
		this.logger = logger;
		this.loader = loader;
	}

	// The hooks call the analytics agent, so there is nothing to do without it.
	boolean isDisabled() {
		return loader.getResource(VDS_AGENT) == null;
	}

	@Override
	public void prepare() {
		registered.clear();
	}

	@Override
	public boolean registerMethod(Type owner, Method method) {
		return registered.add(new MethodSignature(owner.getInternalName(), method.getName(),
				method.getDescriptor()));
	}

	static TransformResult instrument(ClassRewriter rewriter, byte[] classBytes) {
		ClassReader reader = new ClassReader(classBytes);
		final String className = reader.getClassName();
		if (excludedClasses.contains(className))
			return null;
		final Set<String> methods = rewriter.findMethods(reader);
		if (methods.isEmpty())
			return new TransformResult(classBytes, false);
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
			@Override
			public MethodVisitor visitMethod(int access, String name, String desc,
					String signature, String[] exceptions) {
				MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
				return methods.contains(name + desc)
						? rewriter.new MethodRewriter(mv, access, className, name, desc) : mv;
			}
		}, ClassReader.EXPAND_FRAMES);
		rewriter.logger.info("instrumented " + className + " " + methods);
		return new TransformResult(writer.toByteArray(), true);
	}

	// Name and descriptor of the methods that the rules change.
	private Set<String> findMethods(ClassReader reader) {
		final String className = reader.getClassName();
		final Set<String> found = new TreeSet<String>();
		reader.accept(new ClassVisitor(Opcodes.ASM9) {
			@Override
			public MethodVisitor visitMethod(int access, final String name, final String desc,
					String signature, String[] exceptions) {
				MethodSignature method = new MethodSignature(className, name, desc);
				if ((access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) != 0)
					return null;
				if (registered.contains(method) || !config.findMethodEntryHooks(method).isEmpty()) {
					found.add(name + desc);
					return null;
				}
				return new MethodVisitor(Opcodes.ASM9) {
					@Override
					public void visitMethodInsn(int opcode, String owner, String callName,
							String callDesc, boolean itf) {
						if (substitute(opcode, owner, callName, callDesc) != null)
							found.add(name + desc);
					}
				};
			}
		}, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
		return found;
	}

	// The static method to call instead: the call's wrapper, else a replacement whose first
	// parameter is the owner or a superclass of it. Calls on super are left alone.
	private MethodSignature substitute(int opcode, String owner, String name, String desc) {
		if (opcode != Opcodes.INVOKEVIRTUAL)
			return null;
		MethodSignature wrapper = config.findWrapper(new MethodSignature(owner, name, desc));
		if (wrapper != null)
			return wrapper;
		for (MethodSignature replacement : config.findReplacements(owner, name, desc)) {
			String replacementDesc = replacement.getMethodDesc();
			if (replacementDesc.endsWith(desc.substring(1)) && isSubclass(owner,
					Type.getArgumentTypes(replacementDesc)[0].getInternalName()))
				return replacement;
		}
		return null;
	}

	// Walks the superclasses through the class files, loading no class.
	private boolean isSubclass(String type, String base) {
		while (type != null && !type.equals(base)) {
			try (InputStream in = loader.getResourceAsStream(type + ".class")) {
				type = in == null ? null : new ClassReader(in).getSuperName();
			} catch (IOException e) {
				return false;
			}
		}
		return type != null;
	}

	private final class MethodRewriter extends ClassInstrumentVisitor {
		private final MethodSignature method;

		MethodRewriter(MethodVisitor mv, int access, String owner, String name, String desc) {
			super(mv, access, name, desc);
			method = new MethodSignature(owner, name, desc);
		}

		@Override
		protected void onMethodEnter() {
			for (MethodSignature hook : config.findMethodEntryHooks(method))
				helper.invokeHook(hook);
		}

		@Override
		public void visitMethodInsn(int opcode, String owner, String name, String desc,
				boolean itf) {
			MethodSignature target = substitute(opcode, owner, name, desc);
			if (target == null)
				super.visitMethodInsn(opcode, owner, name, desc, itf);
			else
				super.visitMethodInsn(INVOKESTATIC, target.getClassName(), target.getMethodName(),
						target.getMethodDesc(), false);
		}
	}
}
