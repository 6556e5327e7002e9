// Rewrites jars built on the old Android support library to androidx, with the served jetifier-processor.
// Run by build/android.py: java -cp <jetifier jars> build/Jetify.java in1.jar out1.jar [in2.jar out2.jar ...]
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Input and output jars come in pairs.
 */
public class Jetify {
    public static void main(String[] args) {
        // not reversed, not rewriting the support library itself, fall back for unknown types
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        Set<FileMapping> files = new HashSet<>();
        // An odd trailing argument has no output jar and is ignored.
        for (int i = 0; i + 1 < args.length; i += 2) {
            files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        processor.transform2(files, true, false);
    }
}
