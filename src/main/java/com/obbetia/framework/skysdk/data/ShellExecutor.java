/*
 * Runs a fixed set of command prefixes with caller arguments through Runtime.exec and hands the
 * process to ProcessRunner with a 60-second timeout. It also lists the writable directories under
 * /storage as volumes.
 */
package com.obbetia.framework.skysdk.data;

import com.obbetia.framework.skysdk.utils.ProcessRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the SDK's shell commands and lists the storage volumes (removable drives under /storage).
 */
public class ShellExecutor {
    private static final File STORAGE = new File("/storage");

    public enum ShellCommand {
        LINUX_CMD_PM_INSTALL("pm install"),
        LINUX_CMD_CHMOD("chmod");

        final String command;

        ShellCommand(String command) {
            this.command = command;
        }
    }

    public static class StorageVolume {
        public final File dir;

        StorageVolume(File dir) {
            this.dir = dir;
        }
    }

    /** Runs the command with its arguments; its exit code, or -1 when it could not run. */
    public static int execute(ShellCommand cmd, String args) {
        try {
            // The line is split on whitespace and no shell reads quotes, so a path containing
            // spaces becomes several arguments. For example, chmod with "755 /data/a.apk" runs
            // chmod, 755 and /data/a.apk.
            Process process = Runtime.getRuntime().exec((cmd.command + " " + args.trim()).split("\\s+"));
            ProcessRunner runner = new ProcessRunner(process);
            runner.setTimeoutSeconds(60);
            return runner.start();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * File.getFreeSpace returns 0 for a path that does not exist.
     */
    public static long getDirFreeSpace(String path) {
        return new File(path).getFreeSpace();
    }

    public static List<StorageVolume> getStorageVolumes() {
        List<StorageVolume> list = new ArrayList<StorageVolume>();
        // listFiles returns null when /storage is missing or unreadable, and the result is then an
        // empty list.
        File[] dirs = STORAGE.listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                // Skips the emulated and self entries and keeps only directories this process can
                // write.
                if (dir.isDirectory() && dir.canWrite() && !"emulated".equals(dir.getName())
                        && !"self".equals(dir.getName())) {
                    list.add(new StorageVolume(dir));
                }
            }
        }
        return list;
    }
}
