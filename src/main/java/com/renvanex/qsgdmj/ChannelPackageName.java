/*
 * String constants pairing each distribution channel with an application package name; the
 * official entry equals the application ID in BuildConfig.
 */
package com.renvanex.qsgdmj;

public interface ChannelPackageName {
    String OFFICIAL = "com.renvanex.qsgdmj";//官方
    String HUAWEI = "com.renvanex.qsgdmj.huawei";//华为
    String OPPO = "com.renvanex.qsgdmj.nearme.gamecenter";//oppo
    String VIVO = "com.renvanex.qsgdmj.vivo";//vivo
    String VIVOAD = "com.renvanex.qsgdmj.vivoad.vivo";//vivoad
    String YINGYONGBAO = "com.tencent.tmgp.renvanex.qsgdmj";//应用宝
}
