/*
 * Finds every R.txt at any depth under the first directory, reads the package attribute from the
 * AndroidManifest.xml beside it, and writes one R.java per package under the second directory, in
 * folders that follow the package name. Each R.txt line becomes a field of a nested class named by
 * its resource type, with types and fields kept in the order the file gives them.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Writes the R class of each unzipped AAR (its R.txt and AndroidManifest.xml under args[0]) as Java
 * source under args[1]. No AAR ships its R class, and the library code reads its fields. R.txt
 * gives every id as 0, so each id gets a distinct value in the application range (0x7fTTNNNN).
 * Usage: java AarRClasses.java AAR_DIR OUT_DIR
 */
public class AarRClasses {
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws IOException {
        Path out = Path.of(args[1]);
        List<Path> symbolFiles;
        try (Stream<Path> files = Files.walk(Path.of(args[0]))) {
            symbolFiles = files.filter(p -> p.getFileName().toString().equals("R.txt")).toList();
        }
        for (Path symbols : symbolFiles) {
            // A missing AndroidManifest.xml beside an R.txt makes readString throw and ends the
            // whole run; a manifest without a package attribute, or an empty R.txt, only skips
            // that library.
            Matcher m = PACKAGE.matcher(Files.readString(symbols.resolveSibling("AndroidManifest.xml")));
            List<String> lines = Files.readAllLines(symbols);
            if (!m.find() || lines.isEmpty()) {
                continue;
            }
            String pkg = m.group(1);
            Map<String, List<String>> types = new LinkedHashMap<>();
            for (String line : lines) {
                String[] parts = line.split(" ", 4);
                // types.size() is read after computeIfAbsent, so a type's number is its 1-based
                // position in the file: the first field of the second type seen gets 0x7f020000,
                // the next 0x7f020001.
                List<String> fields = types.computeIfAbsent(parts[1], t -> new ArrayList<>());
                // Arrays and styleable entries keep what R.txt gives after the name, such as an
                // index or a braced list of ids.
                String value = parts[0].equals("int[]") || parts[1].equals("styleable") ? parts[3]
                        : String.format("0x7f%02x%04x", types.size(), fields.size());
                // The fields are not final, so they are not compile-time constants and code
                // compiled against them reads them at run time.
                fields.add("public static " + parts[0] + " " + parts[2] + " = " + value + ";");
            }
            StringBuilder source = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            types.forEach((type, fields) -> {
                source.append("  public static final class ").append(type).append(" {\n");
                fields.forEach(f -> source.append("    ").append(f).append('\n'));
                source.append("  }\n");
            });
            Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, source.append("}\n"));
        }
    }
}
