package com.callador.mixpads.launchpad.free.Model;

/**
 * Product ids of the store. The public key is a placeholder: put the app's own key here.
 */
public class Keys {
    public static final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static final String removeAdsInApp = "remove_ads";
    public static final String proPackInApp = "pro_pack";
    public static final String proPackSaleInApp = "pro_pack_sale";
    public static final String allAudioFxInApp = "all_audio_fx";
    public static final String shareAudioInApp = "share_audio";
}
