/*
 * Callback with one method, removeBorder, that an implementer runs to clear a border when
 * notified.
 */
package com.melledor.interfacee;

public interface OnTouch {
    void removeBorder();
}
