/*
 * Stand-in for the TV vendor's command schema (skysdk schema): a command's priority.
 */
package com.obbetia.framework.skysdk.schema;

public enum CmdPriority {
    LOW, NORMAL, HIGH
}
