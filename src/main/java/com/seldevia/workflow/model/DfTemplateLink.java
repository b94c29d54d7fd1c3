/*
 * Serializable description of one link between two activity indexes, with a line style and a
 * reject flag that is true for any nonzero pIsReject.
 */
package com.seldevia.workflow.model;

import java.io.Serializable;

public class DfTemplateLink
implements Serializable
{
    public int m_srcIdx;
    public int m_destIdx;
    public int m_lineStyle;
    public boolean m_isReject;

    public DfTemplateLink(int pSrcIdx, int pDestIdx, int pLineStyle, int pIsReject)
    {
        m_srcIdx = pSrcIdx;
        m_destIdx = pDestIdx;
        m_lineStyle = pLineStyle;
        m_isReject = pIsReject != 0;
    }
}
