/*
 * String constants naming messages; several extend ReceiveType command names, such as
 * PlayVideoAdSuccess and PlayVideoAdFail extending PlayVideoAd.
 */
package com.renvanex.qsgdmj;

public interface SendType {

    String PAY_SUCCESS = "PAY_SUCCESS";
    String OPEN_UPDATE_WINDOW = "OPEN_UPDATE_WINDOW";
    String LEBIAN_UPDATE = "LEBIAN_UPDATE";
    String AvatarPath = "AvatarPath";
    String SHAREURL_QUERY = "SHAREURL_QUERY";
    String PlayVideoAdSuccess = "PlayVideoAdSuccess";
    String PlayVideoAdFail = "PlayVideoAdFail";
    String REQUEST_LOCATION_PERMISSION_CALLBACK = "REQUEST_LOCATION_PERMISSION_CALLBACK";
    String OnVoiceBase64 = "OnVoiceBase64";
    String RESUME_MUSIC = "RESUME_MUSIC";
}
