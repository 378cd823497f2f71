// Stand-in for the Easemob IM SDK's file message body (no registry serves the SDK).
// The body of a file or video message: the local file it was sent from.
package com.easemob.chat;

import java.io.File;

public class FileMessageBody extends MessageBody {

    private final String localUrl;

    public FileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getFileName() {
        return new File(localUrl).getName();
    }
}
