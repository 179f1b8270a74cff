package com.baidu.platformsdk;

/**
 * The game's setting handed to SdkFacade2.init.
 */
public class BDPlatformSetting {
}
