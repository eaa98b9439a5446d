package com.bun.miitmdid.interfaces;

/** Stand-in for the MIIT MDID SDK's id callback (the SDK can't be had here). */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
