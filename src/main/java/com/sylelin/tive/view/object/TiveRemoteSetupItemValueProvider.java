/*
 * Contract for one setup item: load choices, read or change the selection, expose labels.
 */
package com.sylelin.tive.view.object;

public interface TiveRemoteSetupItemValueProvider {
    boolean loadData();

    int getPosition();

    int getIndex();
    
    boolean setIndex(int position);

    String[] getArray();

    String getName();
    
    
}
