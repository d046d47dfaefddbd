package com.growingio.agent.compile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

import com.growingio.android.sdk.agent.VdsAgent;

public class TransformAgentTest {
	private static final String MARK = Type.getDescriptor(InstrumentedClass.class);

	@Test
	public void classLoadedWithTheAgentIsRewrittenAndMarked() throws Exception {
		// The agent's classes and ASM come from the class path, as beside the pom's agent jar.
		File jar = File.createTempFile("growingio-agent", ".jar");
		jar.deleteOnExit();
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Premain-Class", TransformAgent.class.getName());
		new JarOutputStream(new FileOutputStream(jar), manifest).close();
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-javaagent:" + jar,
				"-cp", System.getProperty("java.class.path"), AgentSample.class.getName())
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		assertTrue(out, out.contains("clicked"));
		assertTrue(out, out.contains("instrumented com/growingio/agent/compile/AgentSample"
				+ " [onClick(Landroid/view/View;)V, open(Landroid/app/AlertDialog;)V]"));
		assertTrue(out, out.contains("instrumented java/lang/ProcessBuilder [command()Ljava/util/List;]"));
		assertFalse(out, out.contains("sdk/agent/VdsAgent ["));

		// What the rules made of the class.
		ClassNode c = new ClassNode();
		new ClassReader(ClassRewriter.instrument(rewriter(getClass().getClassLoader()), bytes(AgentSample.class))
				.getBytes()).accept(c, 0);
		assertEquals("onClick(Ljava/lang/Object;Landroid/view/View;)V", firstCall(method(c, "onClick")));
		assertEquals("showDialog(Landroid/app/Dialog;)V", firstCall(method(c, "open")));
		assertEquals(MARK, method(c, "onClick").invisibleAnnotations.get(0).desc);
		assertEquals(MARK, method(c, "open").invisibleAnnotations.get(0).desc);
		assertNull(method(c, "main").invisibleAnnotations);
	}

	@Test
	public void excludedOrDisabledClassComesOutUnchanged() throws Throwable {
		ClassRewriter rewriter = rewriter(getClass().getClassLoader());
		assertTrue(new ExcludedClassFilter().isExcluded(VdsAgent.class));
		assertNull(ClassRewriter.instrument(rewriter, bytes(VdsAgent.class)));

		byte[] sample = bytes(AgentSample.class);
		Object[] args = { "com/growingio/agent/compile/AgentSample", sample };
		InstrumentationLogger logger = new InstrumentationLogger();
		assertNotSame(sample, new TransformInvocationHandler(new TransformAgent(rewriter, logger))
				.invoke(null, null, args));
		// Without the analytics agent on its class path the rewriter is disabled.
		ClassRewriter disabled = rewriter(new URLClassLoader(new URL[0], null));
		assertTrue(disabled.isDisabled());
		assertSame(sample, new TransformInvocationHandler(new TransformAgent(disabled, logger))
				.invoke(null, null, args));
	}

	private static ClassRewriter rewriter(ClassLoader loader) throws ClassNotFoundException {
		InstrumentationLogger logger = new InstrumentationLogger();
		return new ClassRewriter(new TransformConfig(logger), logger, loader);
	}

	private static byte[] bytes(Class<?> c) throws Exception {
		try (InputStream in = c.getResourceAsStream(c.getSimpleName() + ".class")) {
			return in.readAllBytes();
		}
	}

	private static MethodNode method(ClassNode c, String name) {
		for (MethodNode m : c.methods)
			if (m.name.equals(name))
				return m;
		return null;
	}

	private static String firstCall(MethodNode m) {
		for (AbstractInsnNode insn : m.instructions)
			if (insn instanceof MethodInsnNode && insn.getOpcode() == Opcodes.INVOKESTATIC)
				return ((MethodInsnNode) insn).name + ((MethodInsnNode) insn).desc;
		return null;
	}
}
