package com.renvanex.qsgdmj;

/**
 * Channel flavor names; BuildConfig.FLAVOR is "official" here, which equals OFFICIAL.
 */
public interface Channel {
    String OFFICIAL = "official";//官方
    String HUAWEI = "huawei";//华为
    String OPPO = "oppo";//oppo
    String VIVO = "vivo";//vivo
    String VIVOAD = "vivoad";//vivoad
    String YINGYONGBAO = "yingyongbao";//应用宝
}
