package compat;

import android.content.Intent;

public final class ShareIntents {
    private ShareIntents() {
    }

    /**
     * Drops the clip data a stream share leaves on the intent, with the read grant that came with
     * it, so a text share carries no attachment.
     */
    public static void clearStreamData(Intent intent) {
        intent.setClipData(null);
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
