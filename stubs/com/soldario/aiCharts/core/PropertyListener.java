// Stand-in for the chart library's PropertyListener, which can't be had here.
package com.soldario.aiCharts.core;

interface PropertyListener<T> {
    void onPropertyChanged(T oldValue, T newValue, int flags);
}
