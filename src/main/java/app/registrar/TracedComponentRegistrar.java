/*
 * Wraps the factory of every component with a non-null name that a registrar supplies, so that
 * creating it runs between ComponentTrace.begin and ComponentTrace.end. The components come back
 * in their original order, and unnamed ones are passed through unchanged.
 */
package app.registrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracedComponentRegistrar implements ComponentRegistrarProcessor {
    /**
     * The finally block pairs each begin with an end even when the factory throws. The component's
     * own factory still does the creation, and its result or exception passes straight back to the
     * caller.
     */
    private static Object traceComponentCreate(String name, Component component, ComponentContainer container) {
        try {
            ComponentTrace.begin(name);
            return component.getFactory().create(container);
        } finally {
            ComponentTrace.end();
        }
    }

    @Override
    public List processRegistrar(ComponentRegistrar registrar) {
        List list = new ArrayList();
        for (Component<?> rawComponent : registrar.getComponents()) {
            Component component = rawComponent;
            String name = rawComponent.getName();
            // Only named components get their factory wrapped in a trace section
            if (name != null) {
                // The lambda captures rawComponent rather than component, so it calls the
                // unwrapped factory instead of itself. Each iteration's name and rawComponent are
                // captured separately.
                component = component.withFactory(container -> traceComponentCreate(name, rawComponent, container));
            }
            list.add(component);
        }
        return list;
    }
}
