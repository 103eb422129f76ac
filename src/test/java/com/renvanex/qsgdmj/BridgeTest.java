package com.renvanex.qsgdmj;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;

public class BridgeTest extends AppCase {

    @Test
    public void answersFromTheRunningApp() {
        assertEquals("3000", game(ReceiveType.GetVersionCode, ""));
        assertEquals("3.0.0", game(ReceiveType.GetVersionName, ""));
        assertEquals("official", game(ReceiveType.GetStatisticChannel, ""));
        assertEquals("com.renvanex.qsgdmj", game(ReceiveType.getPackageName, ""));
        assertEquals("false", game(ReceiveType.IS_DEBUG, ""));
        assertEquals("", game(ReceiveType.ShareWeixin, "{}"));
    }

    @Test
    public void initResourceRPutsThisPackagesIdsInFieldsAndStyleables() {
        int id = com.unity3d.player.R.attr.fontProviderAuthority;
        int index = com.unity3d.player.R.styleable.FontFamily_fontProviderAuthority;
        int old = 0x7f7f0001;
        com.unity3d.player.R.attr.fontProviderAuthority = old;
        com.unity3d.player.R.styleable.FontFamily[index] = old;
        ResourceHelper.initResourceR(activity);
        int expected = app.getResources().getIdentifier("fontProviderAuthority", "attr", app.getPackageName());
        assertEquals(id, expected);
        assertEquals(expected, com.unity3d.player.R.attr.fontProviderAuthority);
        assertEquals(expected, com.unity3d.player.R.styleable.FontFamily[index]);
    }
}
