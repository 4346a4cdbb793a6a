/*
 * Stand-in for the TV vendor's command schema (skysdk schema): a command's header (name, id,
 * source, tag, priority, flags), sent as a Parcelable.
 */
package com.obbetia.framework.skysdk.schema;

import android.os.Parcel;
import android.os.Parcelable;

public class SkyCmdHeader implements Parcelable {
    private final String cmd;
    private final String cmdId;
    private String source;
    private String tag = "";
    private final CmdPriority priority;
    private final boolean override;
    private final boolean needResponse;

    public SkyCmdHeader(String cmd, String cmdId, String source, CmdPriority priority, boolean override,
                        boolean needResponse) {
        this.cmd = cmd;
        this.cmdId = cmdId;
        this.source = source;
        this.priority = priority;
        this.override = override;
        this.needResponse = needResponse;
    }

    public String getCmd() {
        return cmd;
    }

    public String getCmdId() {
        return cmdId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isOverride() {
        return override;
    }

    public boolean isNeedResponse() {
        return needResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cmd);
        dest.writeString(cmdId);
        dest.writeString(source);
        dest.writeString(tag);
        dest.writeString(priority.name());
        dest.writeInt(override ? 1 : 0);
        dest.writeInt(needResponse ? 1 : 0);
    }

    public static final Creator<SkyCmdHeader> CREATOR = new Creator<SkyCmdHeader>() {
        @Override
        public SkyCmdHeader createFromParcel(Parcel in) {
            String cmd = in.readString();
            String cmdId = in.readString();
            String source = in.readString();
            String tag = in.readString();
            SkyCmdHeader full = new SkyCmdHeader(cmd, cmdId, source, CmdPriority.valueOf(in.readString()),
                    in.readInt() == 1, in.readInt() == 1);
            full.tag = tag;
            return full;
        }

        @Override
        public SkyCmdHeader[] newArray(int size) {
            return new SkyCmdHeader[size];
        }
    };
}
