package com.soldario.aiCharts.core;

import java.util.Objects;

/* internal */class SeriesKey {
    public final PropertyHolder holder;
    public final Class elementClass;
    public final String key;

    /**
     * Initializes a new instance of the {@link SeriesKey} class.
     * 
     * @param holder
     *            The holder to build the key for.
     */
    public SeriesKey(final PropertyHolder holder) {
        // Name and sharing are captured once; later changes to the holder are not reflected in the
        // key.
        final ChartElement element = holder.getElement();

        // identity key by default; shared elements are keyed by element class and name
        this.holder = element.isShared() ? null : holder;
        this.elementClass = element.getClass();
        this.key = (String) holder.getProperty(ChartElement.NAME);
    }

    @Override
    public boolean equals(final Object data) {
        boolean result;

        if (data instanceof SeriesKey) {
            final SeriesKey key = (SeriesKey) data;

            // Non-shared keys match only the same holder instance. Shared keys match on the exact
            // element class and the name.
            result = this.holder != null ? this.holder == key.holder : this.elementClass == key.elementClass ? Objects.equals(this.key, key.key) : false;
        } else if (data instanceof PropertyHolder) {
            // A key can also be compared with a PropertyHolder directly, so no key has to be built
            // for a lookup.
            final PropertyHolder holder = (PropertyHolder) data;

            result = this.holder != null ? this.holder == holder : this.elementClass == holder.getElement().getClass() ? Objects.equals(this.key, holder.getProperty(ChartElement.NAME)) : false;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // As equals: the holder instance, or the element class and name of a shared element.
        return this.holder != null ? System.identityHashCode(this.holder) : Objects.hash(this.elementClass, this.key);
    }
}
