/*
 * Declares a back-press handler that returns a boolean and a no-argument refresh call.
 */
package com.quatator.android.frag_main;

public interface back_press_and_refresh {
      public boolean back_press();
      public void refresh();

}
