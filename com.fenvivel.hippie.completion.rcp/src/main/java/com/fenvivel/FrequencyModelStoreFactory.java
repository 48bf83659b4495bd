/*
 * Declares a factory that creates a frequency model store from a type string.
 */
package com.fenvivel;

import com.fenvivel.internal.hippie.completion.rcp.FrequencyModelStore;

public interface FrequencyModelStoreFactory {

    public FrequencyModelStore<?> create(String type);

}
