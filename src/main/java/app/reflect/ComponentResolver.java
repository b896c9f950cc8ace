package app.reflect;

import components.ComponentHolder;
import components.ComponentHost;

/**
 * A helper class to resolve components.
 *
 * @see ComponentHolder
 * @see ComponentHost
 */
public final class ComponentResolver {

    /**
     * Resolve the given component or {@link ComponentHolder holder of the component}.
     *
     * @param componentOrHolder component or a holder of the component to be resolved.
     * @param componentClass a class of the component which is expected to be resolved.
     * @param <T> a type of the component which is expected to be resolved.
     * @return resolved component.
     *
     * @throws IllegalStateException when unable to resolve given component or a holder.
     */
    public static <T> T resolve(final Object componentOrHolder, final Class<T> componentClass) {
        // A host is returned as is, cast to the requested class; the cast throws
        // ClassCastException when the host is not of that class.
        if (componentOrHolder instanceof ComponentHost) {
            return componentClass.cast(componentOrHolder);
        }
        if (!(componentOrHolder instanceof ComponentHolder)) {
            // A null argument never gets here as IllegalStateException: building this message
            // calls getClass() on it and throws NullPointerException.
            throw new IllegalStateException(String.format("Given component holder %s does not implement %s or %s",
                    componentOrHolder.getClass(), ComponentHost.class, ComponentHolder.class));
        }
        // Holders are unwrapped recursively, so a holder of a holder resolves too.
        final var component = ((ComponentHolder) componentOrHolder).getComponent();
        return ComponentResolver.resolve(component, componentClass);
    }
}
