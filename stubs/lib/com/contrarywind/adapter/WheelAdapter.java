// Replacement for WheelView's adapter interface (com.contrarywind:wheelview, not served here): the
// items a WheelView shows. The project's list adapter is holder.ObjectHolder.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
