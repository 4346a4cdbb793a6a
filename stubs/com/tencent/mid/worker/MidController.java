/*
 * Stand-in for the Tencent MID SDK's worker controller (not served by any registry): the logger
 * its callbacks write to.
 */
package com.tencent.mid.worker;

import com.tencent.mid.util.Logger;
import com.tencent.mid.util.MidUtil;

public class MidController {
    final Logger logger = MidUtil.getLogger();
}
