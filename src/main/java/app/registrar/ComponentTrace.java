/*
 * Static wrappers over android.os.Trace; each begin needs a matching end on the same thread.
 */
package app.registrar;

import android.os.Trace;

final class ComponentTrace {
    private ComponentTrace() {
    }

    static void begin(String name) {
        Trace.beginSection(name);
    }

    static void end() {
        Trace.endSection();
    }
}
