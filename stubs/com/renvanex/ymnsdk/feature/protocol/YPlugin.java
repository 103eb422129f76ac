package com.renvanex.ymnsdk.feature.protocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the channel SDK's plug-in annotation; the stand-in SDK reads neither value. */
@Retention(RetentionPolicy.RUNTIME)
public @interface YPlugin {
    Entrance entrance();

    Policy strategy();

    enum Entrance { APPLICATION }

    enum Policy { FORCE }
}
