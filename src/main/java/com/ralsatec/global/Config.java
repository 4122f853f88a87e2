package com.ralsatec.global;

import com.belneria.hierarchy.config.SdkConfig;

/**
 * The game's identity at the SDK's server: the ids it was given and the key its requests are
 * signed with.
 */
public class Config {
    private final String gameId;
    private final String productCode;
    private final String productKey;

    public Config(String gameId, String productCode, String productKey) {
        this.gameId = gameId;
        this.productCode = productCode;
        this.productKey = productKey;
    }

    public String getGameId() {
        return gameId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductKey() {
        return productKey;
    }

    /** The SDK's theme setting (SdkConfig). */
    public boolean isGoldTheme() {
        return SdkConfig.getInstance().isGoldTheme();
    }
}
