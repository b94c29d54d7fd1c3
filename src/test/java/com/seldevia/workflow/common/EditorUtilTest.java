package com.seldevia.workflow.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Message placeholders: every bundle message with %1..%3 goes through substStringParams.
 */
public class EditorUtilTest
{
    @Test
    public void substitutesNumberedParamsAndLeavesOthers()
    {
        // %x is no numbered placeholder and stays as it is; %3 with a null argument becomes empty,
        // which leaves the trailing space.
        assertEquals("Activity A1 of Flow: 50%x ",
                     EditorUtil.substStringParams("Activity %1 of %2: 50%x %3", "A1", "Flow", null));
    }
}
