/*
 * Builds command URIs for a TV service by appending a cmd query, and optional needack/override
 * flags, to a fixed service URI. It also sends the resource-conflict command through
 * SkyApplication, serializing the parameter object and reading the reply back as a Boolean.
 */
package com.j.a.tv;

import com.obbetia.framework.skysdk.ipc.CommandUri;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.utils.Serializer;

public class TvCommands {

    public static final String serviceUri = "tianci://com.tianci.tv/com.tianci.tv.service.SkyTvService";
    public static final String serviceComponent = "com.tianci.tv/com.tianci.tv.service.SkyTvService";

    /**
     * TV服务启动广播
     */
    public static final String tvServiceStartAction = "TV_BROADCAST_ON_TVSERVICE_START";

    /**
     * 定义TV命令列表
     */
    public enum TvCommand {
        /**
         * 系统资源冲突协调
         */
        TV_CMD_SYSTEM_RESOURCE_CONFLICT_SOLVE,
    }

    private static final String cmdPrefix = "?cmd=";

    private static final String overrideParam = "&override=";

    private static final String needAckParam = "&needack=";

    /**
     * 创建一个基本的TV命令Uri
     *
     * @param cmd cmd cmdEnum.toString()
     */
    public static String buildCommandUri(String cmd) {
        // Example: "X" gives the service URI followed by ?cmd=X.
        return serviceUri + cmdPrefix + cmd;
    }

    /**
     * 创建一个带标志位的TV命令Uri
     *
     * @param cmd         cmdEnum.toString()
     * @param needAck     true:需要返回; false:不需要返回
     * @param forceOverride true:强制覆盖; false:不进行强制覆盖
     */
    public static String buildCommandUriWithFlags(String cmd,
                                                  boolean needAck, boolean forceOverride) {
        // The booleans are appended as text. For example, X, true, false gives the service URI
        // followed by ?cmd=X&needack=true&override=false.
        return serviceUri + cmdPrefix + cmd + needAckParam + needAck
                + overrideParam + forceOverride;
    }

    /**
     * 追加命令
     *
     * @param uri base uri eg. tvCommands.buildCommandUri() ;
     * @param cmd cmd
     */
    public static String appendCommand(String uri, String cmd) {
        // Joins uri, ?cmd= and cmd exactly as given, whatever query uri already holds.
        return uri + cmdPrefix + cmd;
    }

    /**
     * 进行系统资源冲突协调
     *
     * @param readyCallback      命令回调
     * @param solveCompleted    冲突协调参数
     * @return true:解决了冲突; false:没有解决冲突
     */
    public static boolean solveResourceConflict(SkyApplication.Callback readyCallback,
                                                TvActionParams solveCompleted) {
        // Any exception while building, sending or reading the reply is printed and reported as
        // false, the same as an unresolved conflict.
        try {
            String uri = TvCommands
                    .buildCommandUri(TvCommand.TV_CMD_SYSTEM_RESOURCE_CONFLICT_SOLVE
                            .toString());
            CommandUri req = new CommandUri(
                    uri);
            // The callback and the serialized params go with the command to execCommand, and the
            // reply is deserialized as a Boolean.
            return Serializer.deserialize(SkyApplication.getInstance().execCommand(readyCallback,
                    req, Serializer.serialize(solveCompleted)), Boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
