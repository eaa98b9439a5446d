package com.bun.miitmdid.interfaces;

/** Stand-in for the MIIT MDID SDK's device ids (the SDK can't be had here). */
public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
