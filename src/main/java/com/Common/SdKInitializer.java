/*
 * Runs Init only once, and only after two events: instance creation and privacy agreement. These
 * may arrive in either order, and whichever comes second triggers TryInit.
 */
package com.Common;

public class SdKInitializer {
    private Boolean mIsCreateInstanced = false;
    private Boolean mIsPrivacyAgreed = false;
    private Boolean mHasInitialized = false;

    public SdKInitializer()
    {

    }

    /**
     * Invoke init after create instance
     */
    public void InitAfterCreateInstance()
    {
        mIsCreateInstanced = true;
        if(mIsCreateInstanced&& mIsPrivacyAgreed)
        {
            TryInit();
        }
    }

    /**
     * Invoke init after privacy agreed
     */
    public void InitAfterPrivacyAgreed()
    {
        mIsPrivacyAgreed = true;
        if(mIsCreateInstanced&& mIsPrivacyAgreed)
        {
            TryInit();
        }
    }

    /**
     * Try init
     */
    public void TryInit()
    {
        // TryInit checks only mHasInitialized, not the two gate flags, so calling it directly runs
        // Init at once. The flag is set after Init returns, so if Init throws it stays false.
        if(!mHasInitialized)
        {
            Init();
            mHasInitialized=true;
        }
    }

    /**
     * Init
     */
    public void Init(){}
}
