/*
 * String constants naming commands, each an exact value, with camel case, upper snake case and
 * lower snake case mixed side by side. Each value spells its constant's own name except
 * InitYmnSDK, so copy values from the constants rather than retyping them.
 */
package com.renvanex.qsgdmj;

public interface ReceiveType {
    String GetDeviceId = "GetDeviceId";
    String GetDeviceLevel = "GetDeviceLevel";
    String Exit = "Exit";
    String GET_VIVOAD_CHANNELINFO = "GET_VIVOAD_CHANNELINFO";
    String SHOW_FEEDBACK = "SHOW_FEEDBACK";
    String GetVersionCode = "GetVersionCode";
    String GetVersionName = "GetVersionName";
    String JumpToMarket = "JumpToMarket";
    String Pay = "Pay";
    String IsNotifyEnabled = "IsNotifyEnabled";
    String Update = "Update";
    String OpenNoticeSetting = "OpenNoticeSetting";
    /**
     * The value ends in "Sdk", not "SDK" as in the constant name, so a string typed from the name
     * will not match.
     */
    String InitYmnSDK = "InitYmnSdk";
    String ShareWeixin = "ShareWeixin";
    String getPackageName = "getPackageName";
    String WechatLogin = "WechatLogin";
    String SelectImage = "SelectImage";
    String SHOW_LEGAL = "SHOW_LEGAL";
    String Logout = "Logout";
    String vibrate = "vibrate";
    String isWeixinAvilible = "isWeixinAvilible";
    String HasVibrator = "HasVibrator";
    String StartVibrator = "StartVibrator";
    String StopVibrator = "StopVibrator";
    String ShowBannerAd = "ShowBannerAd";
    String ClearBannerAd = "ClearBannerAd";
    String ShowInteractionAd = "ShowInteractionAd";
    /**
     * SendType holds PlayVideoAdSuccess and PlayVideoAdFail, whose names extend this one.
     */
    String PlayVideoAd = "PlayVideoAd";
    String check_file_exists = "check_file_exists";
    String LaunchMiniGame = "LaunchMiniGame";
    String GetStatisticChannel = "GetStatisticChannel";
    String IS_DEBUG = "IS_DEBUG";
    String GetHasVideo = "GetHasVideo";
    String START_RECORD_VOICE = "START_RECORD_VOICE";
    String END_RECORD_VOICE = "END_RECORD_VOICE";
    String PLAY_BINARY_VOICE = "PLAY_BINARY_VOICE";

    String TDInit = "TDInit";
    String TDRegister = "TDRegister";
    String TDLogin = "TDLogin";
    String TDCreateRole = "TDCreateRole";
    String TDPurchase = "TDPurchase";

    //个推
    String gt_get_notify_info = "gt_get_notify_info";
    /**
     * The values from here to get_update use three prefixes, gt_, getui_ and push_, so grouping
     * them by prefix would split them.
     */
    String getui_set_hwbadge_num = "getui_set_hwbadge_num";
    String getui_is_push_turnedon = "getui_is_push_turnedon";
    String getui_push_msg_click = "getui_push_msg_click";
    String getui_push_token = "getui_push_token";
    String getui_turn_on_push = "getui_turn_on_push";
    String getui_turn_off_push = "getui_turn_off_push";
    String getui_push_msg_arrived = "getui_push_msg_arrived";
    String getui_clear_notify_info = "getui_clear_notify_info";
    String push_get_clientid_new = "push_get_clientid_new";
    String push_show_notification = "push_show_notification";
    String push_cancel_show_notification = "push_cancel_show_notification";
    String push_bind_alias = "push_bind_alias";
    String push_unbind_all_alias = "push_unbind_all_alias";
    String getui_push_set_tag = "getui_push_set_tag";
    /**
     * Distinct from Update above in both casing and wording; the two are separate values.
     */
    String get_update = "get_update"; //获取更新

    /**
     * SendType holds REQUEST_LOCATION_PERMISSION_CALLBACK, whose name extends this location
     * request's name.
     */
    String REQUEST_LOCATION_PERMISSION = "REQUEST_LOCATION_PERMISSION";
    String REQUEST_MICROPHONE_PERMISSION = "REQUEST_MICROPHONE_PERMISSION";
    String RECALL_PERMISSION = "RECALL_PERMISSION";
}
