package com.belneria.hierarchy.fingerprint;

/**
 * The app's listener of the SDK, kept by ConfigManager.
 */
public interface CybertonicaListener {
}
