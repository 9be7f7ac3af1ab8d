// Stand-in for the device-identifier service's IdSupplier.
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
