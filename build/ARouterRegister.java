// ARouter's register step (what the arouter-register plugin does): LogisticsCenter.loadRouterMap() calls
// register(name) for each route table of the app, so ARouter.init loads them without scanning a dex.
// The tables are the libraries' ones in <classes dir> (arouter-api's own services) and the app's, named on the
// command line.
// Run by build/android.py: java -cp <asm jars> build/ARouterRegister.java <arouter classes.jar> <classes dir> <table>...
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

public class ARouterRegister {
    static final String CENTER = "com/alibaba/android/arouter/core/LogisticsCenter";

    public static void main(String[] args) throws Exception {
        List<String> tables = new ArrayList<>();
        // Only the Root, Providers and Interceptors tables are registered; Group tables are
        // reached through a Root table. Sorting fixes the order of the added calls from one build
        // to the next.
        try (Stream<Path> libraryTables = Files.list(Path.of(args[1], "com/alibaba/android/arouter/routes"))) {
            libraryTables.map(p -> p.getFileName().toString())
                    .filter(f -> f.matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$\\w+\\.class"))
                    .sorted()
                    .forEach(f -> tables.add("com.alibaba.android.arouter.routes." + f.substring(0, f.length() - 6)));
        }
        // App tables follow the library ones, in command-line order.
        tables.addAll(Arrays.asList(args).subList(2, args.length));
        byte[] original;
        try (ZipFile jar = new ZipFile(args[0]); InputStream in = jar.getInputStream(jar.getEntry(CENTER + ".class"))) {
            original = in.readAllBytes();
        }
        ClassReader reader = new ClassReader(original);
        // COMPUTE_MAXS because each added LDC pushes a value, which can raise the method's max
        // stack.
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM8, writer) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
                if (!name.equals("loadRouterMap")) {
                    return mv;
                }
                return new MethodVisitor(Opcodes.ASM8, mv) {
                    @Override
                    public void visitInsn(int opcode) {
                        // The calls go before every RETURN of loadRouterMap, so each exit path
                        // registers all tables.
                        if (opcode == Opcodes.RETURN) {
                            for (String table : tables) {
                                super.visitLdcInsn(table);
                                super.visitMethodInsn(Opcodes.INVOKESTATIC, CENTER, "register", "(Ljava/lang/String;)V", false);
                            }
                        }
                        super.visitInsn(opcode);
                    }
                };
            }
        }, 0);
        // The patched class is written under the classes dir at its package path.
        Path out = Path.of(args[1], CENTER + ".class");
        Files.createDirectories(out.getParent());
        Files.write(out, writer.toByteArray());
    }
}
