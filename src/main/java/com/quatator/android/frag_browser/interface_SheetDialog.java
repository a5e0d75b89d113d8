/*
 * Declares a single callback, notifi_adapteer, that receives an int position.
 */
package com.quatator.android.frag_browser;

public interface interface_SheetDialog {
    void notifi_adapteer(int pos);
}
