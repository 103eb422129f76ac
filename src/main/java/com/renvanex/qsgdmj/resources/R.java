package com.renvanex.qsgdmj.resources;

public final class R {

    private R() {
        // prevent instantiation
    }

    public static final class xml {
        /** Resource id of the file_paths XML. */
        public static final int file_paths = 0x7f100000;

        private xml() {
            // prevent instantiation
        }

    }
}
